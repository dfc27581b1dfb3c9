/*
 * Robolectric tests for the two lesson players, Introduccion and Reproductorbin, driven through
 * their on-screen controls. Each test builds a screen from the Intent that leccion makes, taps
 * buttons and the seek bar through Anfitrion helpers, then checks the bar position, the yellow
 * highlighting of lesson lines, the posted notifications and the state of the MediaPlayer shadows.
 * The setup method calls Anfitrion.medios and instalarCursoGratis before every test, and the
 * teardown broadcasts screen-on afterwards. Several tests end by pressing Back to check that the
 * notification goes away and that the player, its thread and its receiver are released.
 */
package com.app.EAchinoesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReproductoresTest {

	/**
	 * The system notification service, whose shadow lists what the players posted; homeYAtras and
	 * the screen-off test count its entries.
	 */
	private NotificationManager notificaciones;

	@Before
	public void curso() throws Exception {
		Anfitrion.medios();
		Anfitrion.instalarCursoGratis();
		notificaciones = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void pantallaEncendida() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Runs the receivers registered for screen-on before the next test starts.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Every test opens lesson 0 of course 1 with resource "gb01" and the title "Saludos", which is
	 * why the introduction text names «Saludos»; some tests then override "recurso" with "gb02" to
	 * open a second lesson.
	 */
	private static Intent leccion(Class<?> reproductor, boolean version) {
		return new Intent(RuntimeEnvironment.getApplication(), reproductor).putExtra("version", version)
				.putExtra("leccion", 0).putExtra("curso", 1).putExtra("titulo", "Saludos").putExtra("recurso", "gb01");
	}

	private static File fichero(String ruta) {
		// For example, fichero("xml/gb01.xml") resolves to Cursos/CCHES001/xml/gb01.xml under the
		// app's external files dir; the tests assert delete() succeeds, so they expect these files
		// to exist after setup.
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Cursos"), "CCHES001/" + ruta);
	}

	/** El dispositivo no puede leer ese audio. */
	private static void ilegible(String audio) {
		// Makes any player that is later given this path throw FileNotFoundException from
		// setDataSource.
		ShadowMediaPlayer.addException(DataSource.toDataSource(fichero("audio/" + audio).getPath()), new FileNotFoundException(audio));
	}

	/** Si la línea está en amarillo; las líneas en blanco quedan del color del texto, sin marca. */
	private static boolean amarilla(TextView v, String linea) {
		Spanned s = (Spanned) v.getText();
		int pos = s.toString().indexOf(linea);
		// Failing here keeps a missing line from reading as "not highlighted".
		assertTrue(linea + " no está en " + s, pos >= 0);
		// getSpans returns every span overlapping the line, so a yellow span covering any part of
		// it counts.
		for (ForegroundColorSpan span : s.getSpans(pos, pos + linea.length(), ForegroundColorSpan.class)) {
			if (span.getForegroundColor() == Color.YELLOW) return true;
		}
		return false;
	}

	/** Toca la barra en el punto de ms; luego la posición avanza un poco. */
	private static void arrastrar(SeekBar barra, int ms) {
		// Track width without padding. The touch point is given as a fraction of the full width,
		// and the +0.5 aims at the middle of the ms step: with width 1000, no padding and max
		// 60000, 4000 ms gives 1000 × 4000.5 / 60000 / 1000 ≈ 0.0667.
		int pista = barra.getWidth() - barra.getPaddingLeft() - barra.getPaddingRight();
		Anfitrion.tocar(barra, (barra.getPaddingLeft() + pista * (ms + 0.5f) / barra.getMax()) / barra.getWidth());
		// The allowed error is one pixel's worth of milliseconds, 60000 / 1000 = 60 in that
		// example.
		assertEquals(ms, barra.getProgress(), barra.getMax() / pista);
		// Sets the bar 100 ms past the target, so the checks that follow run just after ms.
		barra.setProgress(ms + 100);
	}

	/** Home deja el aviso en la barra de notificaciones; Atrás lo quita y cierra el reproductor. */
	private void homeYAtras(ActivityController<? extends Activity> c) {
		// Pausing the activity stands for Home, which must leave exactly one notification.
		c.pause();
		assertEquals(1, shadowOf(notificaciones).getAllNotifications().size());
		c.get().onBackPressed();
		assertTrue(shadowOf(notificaciones).getAllNotifications().isEmpty());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void introduccionReproduceMuestraElTextoYAvisaAlSalir() throws Exception {
		ActivityController<Introduccion> c = Robolectric.buildActivity(Introduccion.class, leccion(Introduccion.class, true)).setup();
		Introduccion intro = c.get();
		SeekBar barra = (SeekBar) intro.findViewById(R.id.audioprogreso);
		TextView texto = (TextView) intro.findViewById(R.id.scrolltext);
		Anfitrion.tocar(intro.findViewById(R.id.playtest));
		Anfitrion.esperar(() -> texto.getText().toString().contains("Introducción a la lección «Saludos»"));
		// The test audio lasts 60000 ms, which is also why the time label ends in "/01:00".
		assertEquals(60000, barra.getMax());
		// en pausa, sólo los botones mueven la posición
		Anfitrion.tocar(intro.findViewById(R.id.playtest));
		Thread.sleep(400); // la barra se pone al día
		// Drains the updates posted during the sleep, so antes is the settled position.
		ShadowLooper.idleMainLooper();
		int antes = barra.getProgress();
		Anfitrion.tocar(intro.findViewById(R.id.nexttest));
		// Next jumps 800 ms ahead and back returns by the same amount; exact equality holds only
		// because playback is paused.
		Anfitrion.esperar(() -> barra.getProgress() == antes + 800);
		Anfitrion.tocar(intro.findViewById(R.id.backtest));
		Anfitrion.esperar(() -> barra.getProgress() == antes);
		TextView tiempo = (TextView) intro.findViewById(R.id.textTestTiempo);
		Anfitrion.esperar(() -> tiempo.getText().toString().endsWith("/01:00"));

		homeYAtras(c);
	}

	@Test
	public void reproductorbinSigueLaLeccionYCambiaLaSegundaColumna() throws Exception {
		// Opened with version false, unlike the other player tests.
		ActivityController<Reproductorbin> c = Robolectric.buildActivity(Reproductorbin.class, leccion(Reproductorbin.class, false)).setup();
		Reproductorbin rep = c.get();
		TextView texto = (TextView) rep.findViewById(R.id.texto);
		TextView textoes = (TextView) rep.findViewById(R.id.textoes);
		SeekBar barra = (SeekBar) rep.findViewById(R.id.audioprogreso);
		// en pausa, la barra sólo se mueve con el dedo
		Anfitrion.tocar(rep.findViewById(R.id.playtest));

		arrastrar(barra, 4000);
		// The trailing "\n" picks the line that is exactly "Nǐ hǎo" and not the start of "Nǐ hǎo
		// ma?".
		assertFalse(amarilla(texto, "Nǐ hǎo\n"));
		assertTrue(amarilla(texto, "Nǐ hǎo ma?"));
		assertFalse(amarilla(texto, "Wǒ hěn hǎo"));
		// The second column highlights the matching Spanish line at the same time.
		assertTrue(amarilla(textoes, "¿Qué tal?"));

		Button cambiar = (Button) rep.findViewById(R.id.cambiarPiying);
		// The first tap switches the second column to the "看汉字" mode; after that "我很好，谢谢。" is
		// highlighted and "Muy bien" is gone, and a second tap brings back the "pīnyīn" label.
		Anfitrion.tocar(cambiar);
		assertEquals("看汉字", cambiar.getText().toString());
		arrastrar(barra, 7000);
		assertTrue(amarilla(textoes, "我很好，谢谢。"));
		assertFalse(textoes.getText().toString().contains("Muy bien"));
		Anfitrion.tocar(cambiar);
		assertEquals("pīnyīn", cambiar.getText().toString());

		arrastrar(barra, 10000);
		// At 10000 ms the last line is highlighted and the closing text is present.
		assertTrue(amarilla(textoes, "Adiós"));
		assertTrue(texto.getText().toString().contains("Fin de la lección"));

		homeYAtras(c);
	}

	@Test
	public void conLaPantallaApagadaSePausaSinAvisar() throws Exception {
		ActivityController<Reproductorbin> c = Robolectric.buildActivity(Reproductorbin.class, leccion(Reproductorbin.class, true)).setup();
		SeekBar barra = (SeekBar) c.get().findViewById(R.id.audioprogreso);
		// Turning the screen off must pause playback; the pause that follows then posts no
		// notification, unlike Home in homeYAtras.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		c.pause();
		assertTrue(shadowOf(notificaciones).getAllNotifications().isEmpty());
		// en pausa el audio no avanza
		int progreso = barra.getProgress();
		// Moves the looper clock 1 s and gives the update thread real time as well; an unchanged
		// bar shows the audio stayed paused.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Thread.sleep(400);
		ShadowLooper.idleMainLooper();
		assertEquals(progreso, barra.getProgress());
	}

	@Test
	public void introduccionSinTextoSinAudioOTocadaAntesDeTiempoNoSeRompe() throws Exception {
		// The list is read by creation order: index 0 is the first screen's player, index 1 the
		// second's.
		List<MediaPlayer> creados = Anfitrion.comoEnUnTelefono();
		// Removes the lesson text, so this introduction opens without it.
		assertTrue(fichero("xml/gb01.xml").delete());
		Introduccion intro = Robolectric.buildActivity(Introduccion.class, leccion(Introduccion.class, true)).setup().get();
		// antes de reproducir, ni los saltos ni la barra tocan el reproductor, que luego suena
		Anfitrion.tocar(intro.findViewById(R.id.nexttest));
		Anfitrion.tocar(intro.findViewById(R.id.backtest));
		Anfitrion.tocar(intro.findViewById(R.id.audioprogreso));
		Anfitrion.tocar(intro.findViewById(R.id.playtest));
		// Jumps and bar taps made before play must not break the player, which then starts
		// normally.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(creados.get(0)).getState());

		ilegible("gb02.mp3");
		Introduccion otra = Robolectric.buildActivity(Introduccion.class,
				leccion(Introduccion.class, true).putExtra("recurso", "gb02")).setup().get();
		Anfitrion.tocar(otra.findViewById(R.id.playtest));
		// The unreadable gb02.mp3 leaves the second player IDLE instead of crashing the screen.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(creados.get(1)).getState());
	}

	@Test
	public void reproductorbinSinAudioOSinLeccionSeCierraComoConAtras() {
		Anfitrion.comoEnUnTelefono();
		ilegible("gb01BIN.mp3");
		// An unreadable audio file makes Reproductorbin finish during setup, as Back would.
		assertTrue(Robolectric.buildActivity(Reproductorbin.class, leccion(Reproductorbin.class, true)).setup().get().isFinishing());
		// A missing lesson xml has the same effect.
		assertTrue(fichero("xml/gb02BIN.xml").delete());
		assertTrue(Robolectric.buildActivity(Reproductorbin.class,
				leccion(Reproductorbin.class, true).putExtra("recurso", "gb02")).setup().get().isFinishing());
		// Neither screen that closed itself posted a notification.
		assertTrue(shadowOf(notificaciones).getAllNotifications().isEmpty());
	}

	/** Tras Atrás la pantalla se destruye: su reproductor queda liberado, sin hilos ni receptor. */
	private static void cerrar(ActivityController<? extends Activity> c, Set<Thread> hilos, MediaPlayer reproductor)
			throws InterruptedException {
		// Counts receivers before closing, so the check is relative to whatever else is
		// registered.
		int receptores = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		c.get().onBackPressed();
		// Back only finishes the activity; the controller then runs the rest of its lifecycle down
		// to destroy.
		c.pause().stop().destroy();
		Anfitrion.esperar(() -> hilos.stream().noneMatch(Thread::isAlive));
		// END is the state after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(reproductor).getState());
		assertEquals(receptores - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void alCerrarLosReproductoresSueltanAudioHilosYReceptor() throws Exception {
		List<MediaPlayer> creados = Anfitrion.comoEnUnTelefono();
		Set<Thread> antes = Anfitrion.hilos(Introduccion.class);
		ActivityController<Introduccion> intro = Robolectric.buildActivity(Introduccion.class, leccion(Introduccion.class, true)).setup();
		// Four taps play, pause, play and pause again.
		for (int i = 0; i < 4; i++) Anfitrion.tocar(intro.get().findViewById(R.id.playtest));
		// reproducir, pausar y reanudar no suman hilos
		Set<Thread> hilos = Anfitrion.hilosNuevos(Introduccion.class, antes);
		assertEquals(1, hilos.size());
		// The introduction's player was created first, so it is index 0; Reproductorbin's is index
		// 1.
		cerrar(intro, hilos, creados.get(0));

		antes = Anfitrion.hilos(Reproductorbin.class);
		ActivityController<Reproductorbin> bin = Robolectric.buildActivity(Reproductorbin.class, leccion(Reproductorbin.class, true)).setup();
		hilos = Anfitrion.hilosNuevos(Reproductorbin.class, antes);
		// Reproductorbin already has its single thread after setup, with no tap on play.
		assertEquals(1, hilos.size());
		cerrar(bin, hilos, creados.get(1));
	}
}
