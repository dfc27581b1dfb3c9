/*
 * Robolectric tests of clicking a MenuCompra row in each course state: not bought, bought, free
 * without WIFI, and installed, plus the back button. They run under Anfitrion.Ejecutor and share
 * one course server, whose pedidos list records every path requested.
 */
package com.app.EAchinoesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.app.EAchinoesp.auxiliary.CatalogEntry;
import com.app.EAchinoesp.billing.BillingController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(Anfitrion.Ejecutor.class)
public class MenuCompraTest {

	@Before
	public void servidor() throws Exception {
		// servidorDeCursos starts the server only the first time, so calling it before each test
		// is harmless.
		Anfitrion.servidorDeCursos();
	}

	@Test
	public void unCursoSinComprarPasaPorLaTiendaYSigueBloqueado() {
		ActivityController<MenuCompra> c = Robolectric.buildActivity(MenuCompra.class).setup();
		assertTrue(((TextView) Anfitrion.fila(c.get(), 3)).getText().toString().endsWith("Comprar"));
		Anfitrion.fila(c.get(), 3).performClick();
		assertEquals(CatalogEntry.CATALOG[3].sku, MenuCompra.mSku);
		// Pausing and resuming reads billing again; with no purchase, course 3 must still be to
		// buy and not installed.
		c.pause().resume();
		assertTrue(MenuCompra.comprados[3]);
		assertEquals(0, MenuCompra.instalados[3]);
	}

	@Test
	public void unCursoCompradoSeDescarga() throws Exception {
		// Marked before the activity exists, because onResume is what reads it. The toast is
		// awaited only as the sign that the task has ended.
		BillingController.markPurchased(CatalogEntry.CATALOG[1].sku);
		MenuCompra tienda = Robolectric.buildActivity(MenuCompra.class).setup().get();
		assertFalse(MenuCompra.comprados[1]);
		Anfitrion.fila(tienda, 1).performClick();
		Anfitrion.esperar(() -> "No se ha podido descargar el curso".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Anfitrion.pedidos.contains("/CCHES002/covers/gi01.png"));
	}

	@Test
	public void elCursoGratisSinWifiPideLaWifiYNoDescarga() throws Exception {
		MenuCompra tienda = Robolectric.buildActivity(MenuCompra.class).setup().get();
		// Cleared after setup, so any request seen later must come from the click.
		Anfitrion.pedidos.clear();
		Anfitrion.fila(tienda, 0).performClick();
		assertTrue(MenuCompra.dialogo.isShowing());
		// Gives a download time to begin if the click had started one.
		Thread.sleep(300);
		assertTrue(Anfitrion.pedidos.isEmpty());
		assertEquals(0, MenuCompra.instalados[0]);
	}

	@Test
	public void unCursoInstaladoAbreSusLecciones() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("perfil", Context.MODE_PRIVATE).edit().putInt("instalado0", 1).commit();
		MenuCompra tienda = Robolectric.buildActivity(MenuCompra.class).setup().get();
		assertTrue(((TextView) Anfitrion.fila(tienda, 0)).getText().toString().endsWith("Instalado"));
		Anfitrion.fila(tienda, 0).performClick();
		Intent[] i = new Intent[1];
		Anfitrion.esperar(() -> (i[0] = shadowOf(tienda).getNextStartedActivity()) != null);
		assertEquals(MenuLecciones.class.getName(), i[0].getComponent().getClassName());
		// Row 0 opens its lessons with "leccion" set to 1.
		assertEquals(1, i[0].getIntExtra("leccion", 0));
	}

	@Test
	public void atrasLlevaALaPortadaYAlSalirDeEllaSeCierra() {
		MenuCompra tienda = Robolectric.buildActivity(MenuCompra.class).setup().get();
		tienda.onBackPressed();
		Intent portada = shadowOf(tienda).getNextStartedActivity();
		assertEquals(MenuPrincipal.class.getName(), portada.getComponent().getClassName());
		// RESULT_OK from the main menu must finish the store and start nothing else.
		shadowOf(tienda).receiveResult(portada, MenuCompra.RESULT_OK, null);
		assertTrue(tienda.isFinishing());
		assertNull(shadowOf(tienda).getNextStartedActivity());
	}
}
