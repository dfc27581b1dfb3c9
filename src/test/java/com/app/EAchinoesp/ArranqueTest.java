/*
 * Robolectric tests for how the app starts. They cover SplashScreen's timed or touch-driven
 * hand-off, the "visto" launch counter in the "perfil" preferences, and Explicacion's store button
 * and hidden credits dialog. The helpers send a bare touch, poll for the next started activity and
 * read the counter.
 */
package com.app.EAchinoesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	/**
	 * Sends only an ACTION_DOWN with zero times, so the screens must react to the press alone.
	 */
	private static void toque(Activity a, float x, float y) {
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * Anfitrion.esperar idles the main looper between checks, so starts posted there get to run.
	 * The one-element array carries the Intent out of the lambda.
	 */
	private static Intent siguiente(Activity a) throws InterruptedException {
		ShadowActivity sombra = shadowOf(a);
		Intent[] i = new Intent[1];
		Anfitrion.esperar(() -> (i[0] = sombra.getNextStartedActivity()) != null);
		return i[0];
	}

	private static int visto() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("perfil", Context.MODE_PRIVATE).getInt("visto", 0);
	}

	@Test
	public void splashEsperaYLuegoLlevaAExplicacion() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// After a full second nothing has started yet, so the splash waits longer than that before
		// handing off.
		Thread.sleep(1000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(Explicacion.class.getName(), siguiente(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(1, visto());
	}

	@Test
	public void unToqueTerminaElSplashYTrasTresVecesLlevaALaTienda() throws Exception {
		// Starting from 2, the third splash raises visto to 3. The fourth, with visto already at
		// 3, goes to the store instead and leaves the counter unchanged.
		RuntimeEnvironment.getApplication().getSharedPreferences("perfil", Context.MODE_PRIVATE).edit().putInt("visto", 2).commit();
		Activity tercera = Robolectric.buildActivity(SplashScreen.class).setup().get();
		long inicio = System.nanoTime();
		toque(tercera, 10, 10);
		assertEquals(Explicacion.class.getName(), siguiente(tercera).getComponent().getClassName());
		// The touch must cut the wait short: the hand-off has to arrive within one second.
		assertTrue(System.nanoTime() - inicio < Duration.ofSeconds(1).toNanos());
		assertEquals(3, visto());

		Activity cuarta = Robolectric.buildActivity(SplashScreen.class).setup().get();
		toque(cuarta, 10, 10);
		assertEquals(MenuCompra.class.getName(), siguiente(cuarta).getComponent().getClassName());
		assertEquals(3, visto());
	}

	private static ActivityController<SplashScreen> splashCorto() {
		ActivityController<SplashScreen> c = Robolectric.buildActivity(SplashScreen.class);
		// Set on the instance before setup runs onCreate, so the wait is only 500 ms.
		c.get()._splashTime = 500;
		return c.setup();
	}

	@Test
	public void elSplashDejadoEsperaAVolverYCerradoNoAbreNada() throws Exception {
		ActivityController<SplashScreen> home = splashCorto();
		// A splash stopped before its time runs out must start nothing in the background, yet must
		// hand off once it is resumed.
		home.pause().stop();
		Thread.sleep(1000);
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		home.restart().start().resume();
		assertEquals(Explicacion.class.getName(), siguiente(home.get()).getComponent().getClassName());

		ActivityController<SplashScreen> atras = splashCorto();
		// Pressed back and then destroyed, this splash starts nothing and is not counted, so visto
		// stays at 1.
		atras.get().onBackPressed();
		atras.pause().stop().destroy();
		Thread.sleep(1000);
		assertNull(shadowOf(atras.get()).getNextStartedActivity());
		assertEquals(1, visto());
	}

	@Test
	public void explicacionAbreLaTiendaParaUnResultado() {
		Explicacion explicacion = Robolectric.buildActivity(Explicacion.class).setup().get();
		((ImageButton) explicacion.findViewById(R.id.leccion)).performClick();
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		ShadowActivity.IntentForResult pedido = shadowOf(explicacion).getNextStartedActivityForResult();
		assertEquals(MenuCompra.class.getName(), pedido.intent.getComponent().getClassName());
		// The store is opened for a result with request code 1, and RESULT_OK from it finishes
		// Explicacion.
		assertEquals(1, pedido.requestCode);
		shadowOf(explicacion).receiveResult(pedido.intent, Activity.RESULT_OK, null);
		assertTrue(explicacion.isFinishing());
	}

	@Test
	public void lasCuatroEsquinasEnOrdenMuestranLosCreditos() {
		Explicacion explicacion = Robolectric.buildActivity(Explicacion.class).setup().get();
		// The corners of a 400 x 720 frame go top-left, bottom-right, then top-right and
		// bottom-left. This breaks the order, so nothing is shown; the second round swaps the last
		// two and opens the credits.
		toque(explicacion, 10, 10);
		toque(explicacion, 400, 720);
		toque(explicacion, 10, 720); // fuera de orden: vuelve a empezar
		toque(explicacion, 400, 10);
		assertNull(ShadowDialog.getLatestDialog());

		toque(explicacion, 10, 10);
		toque(explicacion, 400, 720);
		toque(explicacion, 400, 10);
		toque(explicacion, 10, 720);
		Dialog creditos = ShadowDialog.getLatestDialog();
		assertTrue(creditos.isShowing());
		assertEquals("Agradecimientos Ana y Luis!!", shadowOf(creditos).getTitle());
	}
}
