package com.app.EAchinoesp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** Lo que pone el anfitrión de la aplicación en las pruebas: red, servidores en esta máquina, medios. */
final class Anfitrion {

	/** Robolectric con org.apache.http sólo de httpclient, como el del teléfono: así conecta también por https. */
	public static class Ejecutor extends RobolectricTestRunner {
		public Ejecutor(Class<?> pruebas) throws InitializationError {
			super(pruebas);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod metodo) {
			// Classes under this prefix are left to the ordinary test class loader instead of
			// Robolectric's instrumented copies.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(metodo))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	/**
	 * One server for the whole JVM. It is started once and never stopped.
	 */
	private static HttpServer cursos;
	/** Rutas que el servidor de cursos ha servido o negado, y las que debe negar. */
	static final List<String> pedidos = new CopyOnWriteArrayList<>();
	/**
	 * Never cleared here, so tests that add to it must clear it themselves.
	 */
	static final Set<String> ocultos = new CopyOnWriteArraySet<>();

	/** Sirve stubs/servidor en el puerto que nombra R.string.servidor_cursos. */
	static synchronized void servidorDeCursos() throws IOException {
		// Later calls return at once, even if the resource would now name another port.
		if (cursos != null) return;
		// The port is read from the same resource the app uses, so both agree. A URL without a
		// port gives -1, and binding then fails.
		int puerto = java.net.URI.create(RuntimeEnvironment.getApplication().getString(R.string.servidor_cursos)).getPort();
		// Binds to loopback only. A backlog of 0 means the system default.
		cursos = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		cursos.createContext("/", (HttpExchange x) -> {
			String ruta = x.getRequestURI().getPath();
			// Every request is recorded, including those answered with 404.
			pedidos.add(ruta);
			// The request path is looked up below stubs/servidor in the working directory.
			Path fichero = Paths.get("stubs/servidor", ruta);
			if (Files.isRegularFile(fichero) && !ocultos.contains(ruta)) responder(x, 200, Files.readAllBytes(fichero));
			else responder(x, 404, new byte[0]);
		});
		cursos.start();
	}

	static void responder(HttpExchange x, int codigo, byte[] cuerpo) throws IOException {
		// For HttpServer, -1 means no body. A length of 0 would mean a chunked body.
		x.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(cuerpo);
		}
	}

	static void red(int tipo) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				tipo, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Cada audio dura un minuto. */
	static void medios() {
		// 60000 ms of duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Los reproductores que crea la aplicación; como en un teléfono, una llamada fuera de estado los deja en error. */
	static List<MediaPlayer> comoEnUnTelefono() {
		List<MediaPlayer> creados = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> {
			// With EMULATE, a call in the wrong state moves the player into its error state
			// instead of throwing.
			sombra.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			creados.add(reproductor);
		});
		return creados;
	}

	/** Los hilos vivos que lanzó una pantalla de esa clase (sus clases Thread anónimas). */
	static Set<Thread> hilos(Class<?> pantalla) {
		Set<Thread> vivos = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches on the class-name prefix, so only Thread subclasses nested in that screen
			// count. A plain Thread running a Runnable does not.
			if (t.isAlive() && t.getClass().getName().startsWith(pantalla.getName() + "$")) vivos.add(t);
		}
		return vivos;
	}

	/** Los hilos de la pantalla que no estaban en antes. */
	static Set<Thread> hilosNuevos(Class<?> pantalla, Set<Thread> antes) {
		Set<Thread> nuevos = hilos(pantalla);
		nuevos.removeAll(antes);
		return nuevos;
	}

	/** El curso gratuito, instalado desde la tienda por WIFI; devuelve la tienda. */
	static MenuCompra instalarCursoGratis() throws Exception {
		red(ConnectivityManager.TYPE_WIFI);
		servidorDeCursos();
		MenuCompra tienda = Robolectric.buildActivity(MenuCompra.class).setup().get();
		fila(tienda, 0).performClick();
		// Waits up to about 5 s for the background download and its onPostExecute.
		esperar(() -> MenuCompra.instalados[0] == 1);
		return tienda;
	}

	static View fila(MenuCompra tienda, int pos) {
		ListView lista = (ListView) tienda.findViewById(R.id.ListView01);
		// Builds a fresh row from the adapter, not the one on screen. performClick on it runs the
		// row listener directly.
		return lista.getAdapter().getView(pos, null, lista);
	}

	/** Deja correr los hilos de la aplicación y el hilo principal hasta que se cumpla la condición. */
	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		boolean cumplida = condicion.getAsBoolean();
		// 200 rounds of 25 ms: about 5 s before failing.
		for (int i = 0; i < 200 && !cumplida; i++) {
			Thread.sleep(25);
			// Runs main-thread work posted by background threads, such as onPostExecute.
			ShadowLooper.idleMainLooper();
			cumplida = condicion.getAsBoolean();
		}
		assertTrue("no llegó a cumplirse a tiempo", cumplida);
	}

	/** Un toque del dedo en el centro de la vista, sobre la pantalla: una vista tapada o sin tamaño no lo recibe. */
	static void tocar(View v) {
		tocar(v, 0.5f);
	}

	/**
	 * Un toque a media altura de la vista, a la fracción x de su ancho; luego corre lo que dejó pendiente.
	 * Antes la pantalla pinta un cuadro, como haría el anfitrión, y así acaban los desplazamientos en curso.
	 */
	static void tocar(View v, float x) {
		View raiz = v.getRootView();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The root view must already have a size, since a bitmap of width or height 0 cannot be
		// created.
		raiz.draw(new Canvas(Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888)));
		// una imagen en blanco mide 0 ó 1 px: ningún dedo la acierta
		assertTrue("sin tamaño para un dedo: " + v, v.getWidth() > 1 && v.getHeight() > 1);
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// With the view at x 100, width 200 and x 0.5, the tap lands at 200.
		float px = xy[0] + v.getWidth() * x, py = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		// UP comes 50 ms after DOWN, which is a short tap, not a long press.
		raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
		// 400 ms lets click handlers and other delayed work finish.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}
}
