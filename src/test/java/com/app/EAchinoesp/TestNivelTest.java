package com.app.EAchinoesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TestNivelTest {

	private testNivel test;
	private String[] preguntas;

	@Before
	public void medios() {
		Anfitrion.medios();
		preguntas = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.preguntas_test);
	}

	private void pulsar(int id) {
		test.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String texto(int id) {
		return ((TextView) test.findViewById(id)).getText().toString();
	}

	private boolean visible(int id) {
		return test.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Marca la respuesta n (1 a 5) de la pregunta q en su página del paginador. */
	private void elegir(int q, int n) {
		String respuesta = RuntimeEnvironment.getApplication().getResources().getStringArray(respuestas(n))[q];
		ViewGroup paginas = (ViewGroup) test.findViewById(R.id.viewpager);
		for (int i = 0; i < paginas.getChildCount(); i++) {
			RadioButton b = (RadioButton) paginas.getChildAt(i).findViewById(new int[] { 0, R.id.radio1, R.id.radio2,
					R.id.radio3, R.id.radio4, R.id.radio5 }[n]);
			if (b.getText().toString().equals(respuesta)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("la página de la pregunta " + q + " no está");
	}

	private static int respuestas(int n) {
		return new int[] { 0, R.array.respuestas_test_1, R.array.respuestas_test_2, R.array.respuestas_test_3,
				R.array.respuestas_test_4, R.array.respuestas_test_5 }[n];
	}

	private int resultado() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("perfil", 0).getInt("resultadotest", -1);
	}

	private void esperarBarra(int nota) throws InterruptedException {
		SeekBar barra = (SeekBar) test.findViewById(R.id.resultadotest);
		Anfitrion.esperar(() -> barra.getProgress() == nota + 1);
		Thread.sleep(400);
		ShadowLooper.idleMainLooper();
	}

	private int nota() {
		return shadowOf(((ImageView) test.findViewById(R.id.notaImagen)).getBackground()).getCreatedFromResId();
	}

	private String saberMas() {
		pulsar(R.id.sabermasTest);
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.texttest)).getText().toString();
	}

	@Test
	public void unTestCompletoDaSuNotaNivelYLaGuarda() throws Exception {
		test = Robolectric.buildActivity(testNivel.class).setup().get();
		String[] soluciones = test.getResources().getStringArray(R.array.soluciones_test);
		pulsar(R.id.empezar);
		assertEquals("Test - Parte 1", texto(R.id.textoTest));
		assertTrue(visible(R.id.test002));
		pulsar(R.id.playtest);
		assertTrue(visible(R.id.respondertest));
		pulsar(R.id.respondertest);
		assertTrue(visible(R.id.test003));
		// aciertos en las preguntas 1, 2, 4, 6, 7, 8 y 10
		boolean[] acierta = { true, true, false, true, false, true, true, true, false, true };
		for (int q = 0; q < 10; q++) {
			if (q == 5) {
				assertEquals("Test - Parte 2", texto(R.id.textoTest));
				assertTrue(visible(R.id.test002));
				pulsar(R.id.playtest);
				pulsar(R.id.respondertest);
			}
			assertEquals(preguntas[q], texto(R.id.textoTest));
			pulsar(R.id.playtest2);
			int correcta = Integer.parseInt(soluciones[q]);
			elegir(q, acierta[q] ? correcta : correcta % 5 + 1);
			pulsar(R.id.respondertest2);
		}
		assertTrue(visible(R.id.test004));
		assertEquals("Has finalizado el test de nivel.", texto(R.id.textoTest));
		esperarBarra(7);
		assertEquals(R.drawable.nota7, nota());
		assertTrue(saberMas().contains("es C1"));
		assertEquals(7, resultado());
	}

	@Test
	public void sinRespuestaAvisaYRepiteLaPregunta() {
		test = Robolectric.buildActivity(testNivel.class).setup().get();
		pulsar(R.id.empezar);
		pulsar(R.id.respondertest);
		pulsar(R.id.respondertest2);
		Dialog aviso = ShadowDialog.getLatestDialog();
		assertTrue(aviso.isShowing());
		assertEquals("Por favor, es obligatorio responder al menos una respuesta",
				((TextView) aviso.findViewById(R.id.texttest)).getText().toString());
		assertEquals(preguntas[0], texto(R.id.textoTest));
		assertEquals(0, ((ViewPager) test.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void unTestYaHechoMuestraSuResultadoYSePuedeRehacer() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("perfil", 0).edit().putInt("resultadotest", 4).commit();
		test = Robolectric.buildActivity(testNivel.class).setup().get();
		assertTrue(visible(R.id.test004));
		assertEquals("Has finalizado el test de nivel", texto(R.id.textoTest));
		esperarBarra(4);
		assertTrue(saberMas().contains("es B1-B2"));

		pulsar(R.id.instrucciones);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.texttest)).getText().toString()
				.startsWith("Instrucciones Test de Nivel"));

		pulsar(R.id.rehacer);
		assertEquals(-1, resultado());
		assertTrue(visible(R.id.test001));
		assertEquals("¿Quieres saber qué nivel tienes?", texto(R.id.textoTest));
	}

	@Test
	public void cursosAbreLaTienda() {
		test = Robolectric.buildActivity(testNivel.class).setup().get();
		pulsar(R.id.cursos);
		Intent tienda = shadowOf(test).getNextStartedActivity();
		assertEquals(MenuCompra.class.getName(), tienda.getComponent().getClassName());
		assertTrue(test.isFinishing());
	}
}
