/*
 * Plain JUnit tests, without Robolectric, for seeking and stepping in ListaIntervalos over three
 * back-to-back 3000-unit intervals, and for FormatoSeg's mm:ss/mm:ss output.
 */
package com.app.EAchinoesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListaIntervalosTest {

	private static ListaIntervalos tres() {
		ListaIntervalos l = new ListaIntervalos();
		l.add(new Intervalo(0, "es0", "a", "ch0", 3000));
		l.add(new Intervalo(3000, "es1", "b", "ch1", 6000));
		l.add(new Intervalo(6000, "es2", "c", "ch2", 9000));
		return l;
	}

	@Test
	public void gotoIntervaloBuscaElTramoConInicioIncluidoYFinExcluido() {
		ListaIntervalos l = tres();
		l.gotoIntervalo(3000);
		assertEquals(1, l.getPosActual());
		l.gotoIntervalo(5999);
		assertEquals("b", l.get().getTexto());
		l.gotoIntervalo(6000);
		assertEquals(2, l.getPosActual());
		// fuera de todo tramo se queda donde estaba
		l.gotoIntervalo(9000);
		assertEquals(2, l.getPosActual());
	}

	@Test
	public void nextYPrevAvisanEnLosExtremosSinSalirse() {
		// At either end, prev and next return true and stay where they are. A step that actually
		// moves returns false, so from 0 it takes two false calls before next reports the end.
		ListaIntervalos l = tres();
		assertTrue(l.prev());
		assertEquals(0, l.getPosActual());
		assertFalse(l.next());
		assertFalse(l.next());
		assertEquals("es2", l.get().getTextoEs());
		assertTrue(l.next());
		assertEquals(2, l.getPosActual());
		assertFalse(l.prev());
		assertEquals("ch1", l.get().getTextoCh());
	}

	@Test
	public void formatoSegRellenaConCeros() {
		// Both arguments are seconds: 70 gives 01:10 and 729 gives 12:09.
		assertEquals("00:05/01:00", FormatoSeg.formatoSeg(5, 60));
		assertEquals("10:00/59:59", FormatoSeg.formatoSeg(600, 3599));
		assertEquals("01:10/12:09", FormatoSeg.formatoSeg(70, 729));
	}
}
