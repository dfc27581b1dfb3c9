package com.app.EAchinoesp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Arranca la aplicación en Robolectric, su anfitrión: SplashScreen y cada pantalla a la que lleva.
 * No es un test: se lanza con mvn test -Dtest=Lanzador
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

	@Test
	public void lanzar() throws Exception {
		Activity pantalla = Robolectric.buildActivity(SplashScreen.class).setup().get();
		while (pantalla != null) {
			System.out.println("Pantalla: " + pantalla.getClass().getSimpleName());
			Intent siguiente = null;
			for (int espera = 0; siguiente == null && espera < 60; espera++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
				siguiente = shadowOf(pantalla).getNextStartedActivity();
			}
			pantalla = siguiente == null ? null : Robolectric.buildActivity(
					Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente).setup().get();
		}
	}
}
