/*
 * End-to-end Robolectric tests of a course on the local course server. They install the free
 * course, fail a download, and walk from the store through MenuLecciones and MenuModulo to each
 * player. Anfitrion supplies the server, the network and the touches. Its ocultos set is shared
 * static state, so it is emptied after every test.
 */
package com.app.EAchinoesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CursosTest {

	@After
	public void limpiar() {
		Anfitrion.ocultos.clear();
	}

	/**
	 * Clears the recorded starts after reading them, so the next call sees only later activities;
	 * it returns null when nothing has started.
	 */
	static Intent siguiente(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		shadowOf(a).clearNextStartedActivities();
		return i;
	}

	@Test
	public void elCursoGratisPorWifiDejaSusFicherosYQuedaInstalado() throws Exception {
		MenuCompra tienda = Anfitrion.instalarCursoGratis();
		File curso = new File(tienda.getExternalFilesDir("Cursos"), "CCHES001");
		for (String x : new String[] { "gb01", "gb02", "gb03" }) {
			for (String f : new String[] { "covers/" + x + ".png", "audio/" + x + ".mp3", "audio/" + x + "BIN.mp3",
					"xml/" + x + ".xml", "xml/" + x + "BIN.xml" }) {
				// Three lessons, gb01 to gb03, with five non-empty files each: the same paths
				// Instalacion builds.
				assertTrue(f, new File(curso, f).length() > 0);
			}
		}
		assertEquals(1, tienda.getSharedPreferences("perfil", Context.MODE_PRIVATE).getInt("instalado0", 0));
		assertTrue(((TextView) Anfitrion.fila(tienda, 0)).getText().toString().endsWith("Instalado"));
	}

	@Test
	public void unFicheroQueFaltaEnElServidorDejaElCursoSinInstalar() throws Exception {
		// This is the last file requested for the course, so every earlier file downloads and only
		// the final one gets a 404.
		Anfitrion.ocultos.add("/CCHES001/xml/gb03BIN.xml");
		Anfitrion.servidorDeCursos();
		Anfitrion.red(android.net.ConnectivityManager.TYPE_WIFI);
		MenuCompra tienda = Robolectric.buildActivity(MenuCompra.class).setup().get();
		Anfitrion.fila(tienda, 0).performClick();
		Anfitrion.esperar(() -> "No se ha podido descargar el curso".equals(ShadowToast.getTextOfLatestToast()));
		// A partial download must leave both the static array and the preference at 0.
		assertEquals(0, MenuCompra.instalados[0]);
		assertEquals(0, tienda.getSharedPreferences("perfil", Context.MODE_PRIVATE).getInt("instalado0", 0));
	}

	@Test
	public void unCursoInstaladoLlevaPorLeccionesYModuloACadaReproductor() throws Exception {
		MenuCompra tienda = Anfitrion.instalarCursoGratis();
		// Once the course is installed, clicking the same row opens its lessons through an
		// AsyncTask, hence the polling.
		Anfitrion.fila(tienda, 0).performClick();
		Intent[] i = new Intent[1];
		Anfitrion.esperar(() -> (i[0] = siguiente(tienda)) != null);

		MenuLecciones lecciones = Robolectric.buildActivity(MenuLecciones.class, i[0]).setup().get();
		ListView lista = (ListView) lecciones.findViewById(R.id.ListView01);
		assertEquals(3, lista.getAdapter().getCount());
		assertEquals("Presentaciones", lista.getAdapter().getItem(1));
		Anfitrion.tocar(lista.getChildAt(1));
		Intent aModulo = siguiente(lecciones);
		assertEquals(MenuModulo.class.getName(), aModulo.getComponent().getClassName());
		assertEquals("gb02", aModulo.getStringExtra("recursos"));

		// los botones del coverflow sólo responden en pantallas de 720 px o más
		RuntimeEnvironment.setQualifiers("+w720dp");
		MenuModulo modulo = Robolectric.buildActivity(MenuModulo.class, aModulo).setup().get();
		TextView titulo2 = (TextView) modulo.findViewById(R.id.Titulo2);
		assertEquals("General básico", ((TextView) modulo.findViewById(R.id.Titulo)).getText().toString());
		assertEquals("Presentaciones", titulo2.getText().toString());
		// There are three covers. Next from Presentaciones gives Los números, and two steps back
		// give Saludos, so the order is Saludos, Presentaciones, Los números.
		assertEquals(3, ((CoverFlow) modulo.findViewById(R.id.coverflow)).getAdapter().getCount());
		Anfitrion.tocar(modulo.findViewById(R.id.posteriorslider));
		assertEquals("Los números", titulo2.getText().toString());
		Anfitrion.tocar(modulo.findViewById(R.id.anteriorslider));
		Anfitrion.tocar(modulo.findViewById(R.id.anteriorslider));
		assertEquals("Saludos", titulo2.getText().toString());

		modulo.experiencia();
		Experiencia experiencia = Robolectric.buildActivity(Experiencia.class, siguiente(modulo)).setup().get();
		assertEquals(1, ((ViewGroup) experiencia.findViewById(android.R.id.content)).getChildCount());

		ListView audios = (ListView) modulo.findViewById(R.id.ListView01);
		// Row 0 opens Introduccion, and rows 1 and 2 open Reproductorbin.
		Class<?>[] reproductores = { Introduccion.class, Reproductorbin.class, Reproductorbin.class };
		for (int pos = 0; pos < 3; pos++) {
			audios.setSelection(pos);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			// ListView children cover only the visible rows, so the index is offset by the first
			// visible position.
			Anfitrion.tocar(audios.getChildAt(pos - audios.getFirstVisiblePosition()).findViewById(R.id.ImageView02));
			Intent alReproductor = siguiente(modulo);
			assertEquals(reproductores[pos].getName(), alReproductor.getComponent().getClassName());
			assertEquals("gb01", alReproductor.getStringExtra("recurso"));
			assertEquals("Saludos", alReproductor.getStringExtra("titulo"));
			assertEquals(1, alReproductor.getIntExtra("curso", 0));
			// The default passed to getBooleanExtra is the opposite of the expected value, so the
			// extra must really be present: true for row 1 and false for row 2.
			if (pos > 0) assertEquals(pos == 1, alReproductor.getBooleanExtra("version", pos != 1));
		}
	}
}
