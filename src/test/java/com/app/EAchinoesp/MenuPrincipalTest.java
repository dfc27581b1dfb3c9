package com.app.EAchinoesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(Anfitrion.Ejecutor.class)
public class MenuPrincipalTest {

	private static SharedPreferences perfil() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("perfil", Context.MODE_PRIVATE);
	}

	/**
	 * Fails the test unless the latest dialog is showing, then returns its text view.
	 */
	private static TextView textoDelDialogo() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return (TextView) d.findViewById(R.id.text_dialog);
	}

	@Test
	public void elCajonSeAbreSoloYSusBotonesAbrenSusPantallas() throws Exception {
		MenuPrincipal portada = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
		SlidingDrawer cajon = (SlidingDrawer) portada.findViewById(R.id.slidingPortada);
		assertFalse(cajon.isOpened() || cajon.isMoving());
		// The drawer opens by itself some time after start. The test sleeps, then advances the
		// main looper 100 ms at a time until the drawer is open.
		Thread.sleep(1700);
		Anfitrion.esperar(() -> {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return cajon.isOpened();
		});
		// Anfitrion.tocar needs a visible view with a size, so these buttons can be touched only
		// once the drawer is open.
		Anfitrion.tocar(portada.findViewById(R.id.portest));
		assertEquals(testNivel.class.getName(), shadowOf(portada).getNextStartedActivity().getComponent().getClassName());
		Anfitrion.tocar(portada.findViewById(R.id.porCursos));
		assertEquals(MenuCompra.class.getName(), shadowOf(portada).getNextStartedActivity().getComponent().getClassName());
	}

	/** Las cinco entradas del menú lateral, el deslizador y la tecla de menú. */
	static void menuLateral(Activity a, String web, String cd) {
		// web and cd are the URLs expected from entries 1 and 2, which differ from screen to
		// screen.
		ListView menu = (ListView) a.findViewById(R.id.ListView02);
		View panel = a.findViewById(R.id.panelizda);
		// The entries, in order, are an info dialog, the web page, the CD page, a credits dialog
		// and the exit dialog.
		assertEquals(5, menu.getAdapter().getCount());
		Anfitrion.tocar(a.findViewById(R.id.menuslider));
		assertEquals(View.VISIBLE, panel.getVisibility());
		Anfitrion.tocar(menu.getChildAt(0));
		assertTrue(textoDelDialogo().getText().toString().contains("está especialmente desarrollado"));
		Anfitrion.tocar(menu.getChildAt(1));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(web, i.getDataString());
		Anfitrion.tocar(menu.getChildAt(2));
		assertEquals(cd, shadowOf(a).getNextStartedActivity().getDataString());
		Anfitrion.tocar(menu.getChildAt(3));
		assertTrue(textoDelDialogo().getText().toString().startsWith("Esta aplicación ha sido integramente desarrollada"));
		Anfitrion.tocar(menu.getChildAt(4));
		assertEquals("¿Deseas realmente salir de la aplicación?", textoDelDialogo().getText().toString());
		Dialog salir = ShadowDialog.getLatestDialog();
		// The second button of the exit dialog closes it without finishing the activity.
		Anfitrion.tocar(salir.findViewById(R.id.button2_dialog));
		assertFalse(salir.isShowing());
		assertFalse(a.isFinishing());

		// The slider toggles the panel: a second touch hides it, the menu key shows it, and
		// menusliderizda hides it again.
		Anfitrion.tocar(a.findViewById(R.id.menuslider));
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertEquals(View.VISIBLE, panel.getVisibility());
		Anfitrion.tocar(a.findViewById(R.id.menusliderizda));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void elMenuLateralDeCadaPantalla() throws Exception {
		MenuPrincipal portada = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
		menuLateral(portada, "http://www.audiodual.example", "http://m.audiodual.example/category.php?id_category=42");
		// salir shows the same exit dialog; its first button finishes the screen with RESULT_OK,
		// the result that makes MenuCompra close.
		portada.salir();
		Anfitrion.tocar(ShadowDialog.getLatestDialog().findViewById(R.id.button1_dialog));
		assertTrue(portada.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(portada).getResultCode());

		menuLateral(Robolectric.buildActivity(testNivel.class).setup().get(),
				"http://www.sonodual.example", "http://m.sonodual.example/category.php?id_category=42");
		Intent curso = new Intent().putExtra("leccion", 1);
		menuLateral(Robolectric.buildActivity(MenuLecciones.class, curso).setup().get(),
				"http://www.sonodual.example", "http://m.sonodual.example/category.php?id_category=42");
		// MenuModulo needs the free course's files on disk, so the course is installed first.
		Anfitrion.instalarCursoGratis();
		Intent leccion = new Intent().putExtra("curso", 1).putExtra("leccion", 0).putExtra("recursos", "gb01")
				.putExtra("titulo", "Saludos");
		menuLateral(Robolectric.buildActivity(MenuModulo.class, leccion).setup().get(),
				"http://www.editorial-ejemplo.example", "http://m.editorial-ejemplo.example/category.php?id_category=42");
	}

	@Test
	public void laValoracionSePideDeLaSegundaALaCuartaVez() {
		Dialog antes = null;
		// The index is the launch number minus one. A new dialog appears only on the 2nd, 3rd and
		// 4th launches, and the counter stops at 4.
		boolean[] pide = { false, true, true, true, false };
		for (int vez = 0; vez < 5; vez++) {
			Robolectric.buildActivity(MenuPrincipal.class).setup();
			Dialog ultimo = ShadowDialog.getLatestDialog();
			if (pide[vez]) assertNotSame("vez " + (vez + 1), antes, ultimo);
			else assertSame("vez " + (vez + 1), antes, ultimo);
			antes = ultimo;
		}
		assertEquals(4, perfil().getInt("rating", 0));
	}

	/**
	 * From a stored 2, one more launch makes the counter 3 and shows the request, which is
	 * returned.
	 */
	private static Dialog valoracion() {
		perfil().edit().putInt("rating", 2).commit();
		Robolectric.buildActivity(MenuPrincipal.class).setup();
		assertEquals(3, perfil().getInt("rating", 0));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void cadaRespuestaALaValoracionGuardaLoSuyo() {
		Dialog d = valoracion();
		Button masTarde = (Button) d.findViewById(R.id.button2_dialog);
		assertEquals("Más tarde", masTarde.getText().toString());
		Anfitrion.tocar(masTarde);
		// Más tarde resets the counter to 0, so the requests start over.
		assertEquals(0, perfil().getInt("rating", -1));

		d = valoracion();
		Button ahora = (Button) d.findViewById(R.id.button1_dialog);
		assertEquals("Ahora", ahora.getText().toString());
		Anfitrion.tocar(ahora);
		// Ahora stores 5 and opens the store page from the application context.
		assertEquals(5, perfil().getInt("rating", -1));
		assertEquals("market://details?id=com.app.EAchinoesp",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		d = valoracion();
		// Touching the dialog image closes it and also stores 5; with 5 stored, a new launch shows
		// no new dialog.
		Anfitrion.tocar(d.findViewById(R.id.image_dialog));
		assertEquals(5, perfil().getInt("rating", -1));
		assertFalse(d.isShowing());
		Robolectric.buildActivity(MenuPrincipal.class).setup();
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	/**
	 * Grants the phone-state permissions and sets the country, device id and software version, the
	 * three values the registration POST must carry.
	 */
	private static void telefono() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				"android.permission.READ_PRIVILEGED_PHONE_STATE");
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("es");
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setDeviceSoftwareVersion("01");
	}

	@Test
	public void elRegistroGuarda3SiElServidorContesta() throws Exception {
		List<String> recibidos = new CopyOnWriteArrayList<>();
		// el servidor de registro sólo atiende por https, con el certificado en que confían las pruebas
		HttpsServer servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		// The same PKCS12 file, with password registro, serves as the key store, so the client's
		// trust store trusts the server's certificate.
		KeyStore claves = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			claves.load(in, "registro".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(claves, "registro".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source select the defaults.
		tls.init(kmf.getKeyManagers(), null, null);
		servidor.setHttpsConfigurator(new HttpsConfigurator(tls));
		servidor.createContext("/smartphone.php", x -> {
			ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
			x.getRequestBody().transferTo(cuerpo);
			recibidos.add(x.getRequestMethod() + " " + cuerpo.toString(StandardCharsets.UTF_8));
			Anfitrion.responder(x, 200, "OK".getBytes(StandardCharsets.UTF_8));
		});
		servidor.start();
		try {
			telefono();
			// sin red no se registra
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			Robolectric.buildActivity(MenuPrincipal.class).setup();
			// With no active network, half a second and a looper pass must bring no request.
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
			assertTrue(recibidos.isEmpty());

			Anfitrion.red(ConnectivityManager.TYPE_MOBILE);
			Robolectric.buildActivity(MenuPrincipal.class).setup();
			// A mobile connection is enough; once the server answers, registrado becomes 3.
			Anfitrion.esperar(() -> perfil().getInt("registrado", 0) == 3);
			String post = recibidos.get(0);
			assertTrue(post, post.startsWith("POST "));
			assertTrue(post, post.contains("dispositivo=es") && post.contains("num_serie=356938035643809")
					&& post.contains("so=01"));
		} finally {
			servidor.stop(0);
		}
	}

	@Test
	public void elRegistroGuarda0SiElServidorNoContesta() throws Exception {
		telefono();
		// No registration server is started in this test, so the attempt fails and registrado
		// drops from 1 to 0.
		perfil().edit().putInt("registrado", 1).commit();
		Anfitrion.red(ConnectivityManager.TYPE_MOBILE);
		Robolectric.buildActivity(MenuPrincipal.class).setup();
		Anfitrion.esperar(() -> perfil().getInt("registrado", 1) == 0);
	}
}
