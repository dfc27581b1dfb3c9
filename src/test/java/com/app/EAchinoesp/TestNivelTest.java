/*
 * Robolectric tests of the testNivel level test: start it, hear the audio, answer ten questions
 * split into two parts on RadioGroup pages inside a ViewPager, then read the result on a seek bar
 * and an image and in the "perfil" preferences under "resultadotest". The helpers all read views
 * of the activity in the field test, so each test assigns it first. hacerElTest drives a full
 * pass, taking the right answers from soluciones_test and choosing a wrong one where asked. Other
 * tests cover a missing answer, an already saved result, the store button and the release of
 * players and threads.
 */
package com.app.EAchinoesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TestNivelTest {

	private testNivel test;
	/**
	 * Question texts in order, indexed 0 to 9 like the answer arrays.
	 */
	private String[] preguntas;

	@Before
	public void medios() {
		Anfitrion.medios();
		preguntas = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.preguntas_test);
	}

	private void pulsar(int id) {
		Anfitrion.tocar(test.findViewById(id));
	}

	private String texto(int id) {
		return ((TextView) test.findViewById(id)).getText().toString();
	}

	private boolean visible(int id) {
		return test.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** La página que muestra el paginador. */
	private RadioGroup pagina() {
		ViewPager paginas = (ViewPager) test.findViewById(R.id.viewpager);
		for (int i = 0; i < paginas.getChildCount(); i++) {
			// The pager lays pages side by side, so the visible one is the child whose left edge
			// equals the current scroll offset.
			if (paginas.getChildAt(i).getLeft() == paginas.getScrollX()) return (RadioGroup) paginas.getChildAt(i);
		}
		throw new AssertionError("no se ve ninguna página");
	}

	/** Marca la respuesta n (1 a 5) de la pregunta q, que debe estar en la página a la vista y sin marcar. */
	private void elegir(int q, int n) {
		RadioGroup pagina = pagina();
		// -1 means nothing is checked, so every question starts blank, including on a second run.
		assertEquals(-1, pagina.getCheckedRadioButtonId());
		for (int i = 1; i <= 5; i++) {
			RadioButton b = (RadioButton) pagina.getChildAt(i - 1);
			// Each button i must show entry q of respuestas_test_i, which proves the visible page
			// belongs to question q.
			assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(respuestas(i))[q], b.getText().toString());
		}
		Anfitrion.tocar(pagina.getChildAt(n - 1));
	}

	private static int respuestas(int n) {
		// Entry 0 is unused so that answer numbers 1 to 5 index the array directly.
		return new int[] { 0, R.array.respuestas_test_1, R.array.respuestas_test_2, R.array.respuestas_test_3,
				R.array.respuestas_test_4, R.array.respuestas_test_5 }[n];
	}

	private int resultado() {
		// -1 means no result is stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("perfil", Context.MODE_PRIVATE).getInt("resultadotest", -1);
	}

	private void esperarBarra(int nota) throws InterruptedException {
		SeekBar barra = (SeekBar) test.findViewById(R.id.resultadotest);
		// The bar reads one more than the grade: grade 7 gives progress 8.
		Anfitrion.esperar(() -> barra.getProgress() == nota + 1);
		Thread.sleep(400);
		ShadowLooper.idleMainLooper();
	}

	private int nota() {
		// The drawable resource that the grade image was built from, compared with
		// R.drawable.notaN.
		return shadowOf(((ImageView) test.findViewById(R.id.notaImagen)).getBackground()).getCreatedFromResId();
	}

	private String saberMas() {
		pulsar(R.id.sabermasTest);
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.texttest)).getText().toString();
	}

	/** Las dos partes del test, acertando las preguntas que marca acierta. */
	private void hacerElTest(boolean[] acierta) {
		// Each entry is the correct answer number, 1 to 5, for the question with the same index.
		String[] soluciones = test.getResources().getStringArray(R.array.soluciones_test);
		pulsar(R.id.empezar);
		assertEquals("Test - Parte 1", texto(R.id.textoTest));
		assertTrue(visible(R.id.test002));
		pulsar(R.id.playtest);
		assertTrue(visible(R.id.respondertest));
		pulsar(R.id.respondertest);
		assertTrue(visible(R.id.test003));
		for (int q = 0; q < 10; q++) {
			// The second part starts at question 6 and needs its own audio and confirm before its
			// questions appear.
			if (q == 5) {
				assertEquals("Test - Parte 2", texto(R.id.textoTest));
				assertTrue(visible(R.id.test002));
				pulsar(R.id.playtest);
				pulsar(R.id.respondertest);
			}
			assertEquals(preguntas[q], texto(R.id.textoTest));
			pulsar(R.id.playtest2);
			int correcta = Integer.parseInt(soluciones[q]);
			// correcta % 5 + 1 picks the next option, wrapping around: 3 gives 4 and 5 gives 1, so
			// it never equals the right one.
			elegir(q, acierta[q] ? correcta : correcta % 5 + 1);
			pulsar(R.id.respondertest2);
		}
		assertTrue(visible(R.id.test004));
		assertEquals("Has finalizado el test de nivel.", texto(R.id.textoTest));
	}

	@Test
	public void unTestCompletoDaSuNotaNivelYLaGuardaYSePuedeRehacer() throws Exception {
		test = Robolectric.buildActivity(testNivel.class).setup().get();
		assertEquals("¿Quieres saber qué nivel tienes?", texto(R.id.textoTest));
		// aciertos en las preguntas 1, 2, 4, 6, 7, 8 y 10
		hacerElTest(new boolean[] { true, true, false, true, false, true, true, true, false, true });
		esperarBarra(7);
		assertEquals(R.drawable.nota7, nota());
		assertTrue(saberMas().contains("es C1"));
		assertEquals(7, resultado());

		// la segunda vez empieza en la pregunta 1 y cuenta sus propias respuestas: aciertos en 3, 5 y 9
		pulsar(R.id.rehacer);
		// Three right answers give 3, so the second run does not add to the first.
		hacerElTest(new boolean[] { false, false, true, false, true, false, false, false, true, false });
		esperarBarra(3);
		assertEquals(3, resultado());
	}

	@Test
	public void sinRespuestaAvisaYRepiteLaPregunta() {
		test = Robolectric.buildActivity(testNivel.class).setup().get();
		pulsar(R.id.empezar);
		pulsar(R.id.playtest);
		pulsar(R.id.respondertest);
		// Confirming with nothing checked shows the warning and leaves question 1 on page 0.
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
		// With a stored result the screen opens directly on the final step and shows grade 4.
		RuntimeEnvironment.getApplication().getSharedPreferences("perfil", Context.MODE_PRIVATE).edit().putInt("resultadotest", 4).commit();
		test = Robolectric.buildActivity(testNivel.class).setup().get();
		assertTrue(visible(R.id.test004));
		assertEquals("Has finalizado el test de nivel", texto(R.id.textoTest));
		esperarBarra(4);
		assertTrue(saberMas().contains("es B1-B2"));

		pulsar(R.id.rehacer);
		// Retaking clears the stored result and returns to the start screen.
		assertEquals(-1, resultado());
		assertTrue(visible(R.id.test001));
		assertEquals("¿Quieres saber qué nivel tienes?", texto(R.id.textoTest));

		pulsar(R.id.instrucciones);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.texttest)).getText().toString()
				.startsWith("Instrucciones Test de Nivel"));
	}

	@Test
	public void cursosAbreLaTienda() {
		RuntimeEnvironment.getApplication().getSharedPreferences("perfil", Context.MODE_PRIVATE).edit().putInt("resultadotest", 2).commit();
		test = Robolectric.buildActivity(testNivel.class).setup().get();
		pulsar(R.id.cursos);
		Intent tienda = shadowOf(test).getNextStartedActivity();
		assertEquals(MenuCompra.class.getName(), tienda.getComponent().getClassName());
		// Opening the store also finishes the test screen.
		assertTrue(test.isFinishing());
	}

	@Test
	public void losSaltosAntesDeTiempoNoRompenElAudioYAlSalirSeSuelta() throws Exception {
		List<MediaPlayer> creados = Anfitrion.comoEnUnTelefono();
		Set<Thread> antes = Anfitrion.hilos(testNivel.class);
		ActivityController<testNivel> c = Robolectric.buildActivity(testNivel.class).setup();
		test = c.get();
		pulsar(R.id.empezar);
		// antes de reproducir, los saltos no tocan el reproductor
		pulsar(R.id.backtest);
		pulsar(R.id.nexttest);
		// reproducir, pausar y reanudar no suman hilos
		for (int i = 0; i < 4; i++) pulsar(R.id.playtest);
		Set<Thread> hilos = Anfitrion.hilosNuevos(testNivel.class, antes);
		assertEquals(1, hilos.size());
		test.onBackPressed();
		c.pause().stop().destroy();
		Anfitrion.esperar(() -> hilos.stream().noneMatch(Thread::isAlive));
		// The test created two players, and Back followed by destroy must leave both in END,
		// released.
		assertEquals(2, creados.size());
		for (MediaPlayer p : creados) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
	}
}
