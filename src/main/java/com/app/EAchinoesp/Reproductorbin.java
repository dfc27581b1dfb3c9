/*
 * Plays a binaural audio lesson from the app's external "Cursos" folder and shows its transcript
 * in two text views that follow playback line by line. onCreate reads the course and resource from
 * the launching intent, loads the timed lines from the matching XML into lista, wires the
 * controls, and starts playback. A background thread posts a tick to the main-thread handler every
 * 350 ms; each tick moves the seek bar, and the resulting onProgressChanged callback rebuilds and
 * renders the transcript. Buttons and seek-bar touches rebuild the highlighted history directly
 * and set tocado so the next tick re-syncs the list cursor. Leaving by Back stops everything,
 * while leaving otherwise either posts a notification or pauses, depending on the screen state
 * tracked by ScreenReceiver.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Reproductorbin extends Activity {

	/**
	 * Owned by this activity; onDestroy releases it and sets it to null, which also ends the
	 * polling thread's loop and makes the handler skip its update.
	 */
	private MediaPlayer mp;
	/**
	 * Kept so onDestroy can unregister the same instance that onCreate registered.
	 */
	private ScreenReceiver receptor;
	private ImageButton play;
	private ImageButton prev;
	private ImageButton next;
	private SeekBar sb;
	private SlidingDrawer helpDrawer;
	private ScrollView scrollview,scrollviewes;
	private File ficheroAudio;
	private File ficheroXml;
	private Boolean vers;
	private int leccion;
	private String rutaCursos;
	private int curso;
	private String titulo_actual;
	private String recurso_actual;
	private File ficheroImagen;
	/**
	 * Set only by onBackPressed so that the following onPause does not minimize to a notification
	 * or pause the audio.
	 */
	public Boolean atras=false;
	/**
	 * Set when playback nears the end of the current line; the next progress tick consumes it to
	 * smooth-scroll both views and then clears it.
	 */
	public Boolean nuevo=false;
	/**
	 * Marks that the history text was rebuilt and the list cursor was moved back; the next
	 * onProgressChanged re-seeks the cursor, rebuilds the preview line and clears the flag.
	 */
	public Boolean tocado=false;
	private Button cambiarPiying;
	/**
	 * Chooses whether the second view shows getTextoCh or getTextoEs for every line it builds.
	 */
	public boolean camCaract=false;
	private ListaIntervalos lista;
	/**
	 * Accumulated HTML for the two views: earlier lines in white, the current line in yellow, plus
	 * any end-of-lesson marker.
	 */
	public String impres,impresES;
	/**
	 * One-line preview of the upcoming line, appended after impres/impresES when rendered; empty
	 * until the first preview is built.
	 */
	public String impresS,impresSES;
	private TextView texto,textoes;
	private TextView titulo;
	private TextView txtv,stream;
	/**
	 * Created during construction on the main thread, so its messages run there and may touch the
	 * views. Each message refreshes the time label and seek bar only while audio is playing.
	 */
	private  final Handler handler = new Handler( ) {
		public void handleMessage( Message msg ) {

			if (mp!=null && mp.isPlaying()){

				// FormatoSeg receives whole seconds, so a position of 83500 ms with a 300000 ms
				// duration is passed as 83 and 300.
				txtv.setText(FormatoSeg.formatoSeg(mp.getCurrentPosition()/1000, mp.getDuration()/1000));
				sb.setProgress(mp.getCurrentPosition());
			}

		}};

		private Integer modulo;

		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);

			// keep screen is on while app on.
			getWindow( ).setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

			setContentView(R.layout.reproductorbin);
			// Registered before anything can fail, so onDestroy can always unregister it, even
			// after an early exit.
			receptor = ScreenReceiver.registrar(this);
			Bundle extras=getIntent().getExtras();
			vers=extras.getBoolean("version");
			leccion=extras.getInt("leccion");
			curso=extras.getInt("curso");
			titulo_actual=extras.getString("titulo");
			recurso_actual=extras.getString("recurso");
			titulo=(TextView)findViewById(R.id.titrepb);
	        File directorio=getApplicationContext().getExternalFilesDir("Cursos");
	        rutaCursos=directorio.toString();
			// The course number is appended as is, so curso 3 gives
			// ".../Cursos/CCHES003/covers/<recurso>.png" and curso 12 gives "CCHES0012".
			ficheroImagen=new File(rutaCursos+"/CCHES00"+curso+"/covers/"+recurso_actual+".png");
			ficheroAudio=new File(rutaCursos+"/CCHES00"+curso+"/audio/"+recurso_actual+"BIN.mp3");
			ficheroXml=new File(rutaCursos+"/CCHES00"+curso+"/xml/"+recurso_actual+"BIN.xml");
			mp=new MediaPlayer();
	      
	        try {
				mp.setDataSource(ficheroAudio.toString());
		        titulo.setText(titulo_actual);
				// Prepares synchronously, so getDuration on the seek bar below is valid once this
				// succeeds.
				mp.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// sin audio no hay lección que seguir: se sale como con Atrás
				onBackPressed();
				return;
			}
			
			lista=new ListaIntervalos();

			// Get the component.
			scrollview       = (ScrollView)findViewById(R.id.scrollview);
			scrollviewes       = (ScrollView)findViewById(R.id.scrollviewes);
			scrollview.setVerticalScrollBarEnabled(false);
			scrollviewes.setVerticalScrollBarEnabled(false);

			play             = (ImageButton) findViewById(R.id.playtest);
			prev             = (ImageButton) findViewById(R.id.backtest);
			next             = (ImageButton) findViewById(R.id.nexttest);
			cambiarPiying    = (Button) findViewById(R.id.cambiarPiying);
			cambiarPiying.setText("pīnyīn");


			txtv             = (TextView)findViewById(R.id.textTestTiempo);
			stream           = (TextView)findViewById(R.id.stream);

			texto=(TextView)findViewById(R.id.texto);
			textoes=(TextView)findViewById(R.id.textoes);

			sb              = (SeekBar) findViewById(R.id.audioprogreso);
			impres=	"<font color='red'>Para más lecciones audiolecciones.example</font>";
			impresS="";
			impresES="<font color='red'>Para más lecciones audiolecciones.example</font>";
			impresSES="";
			// The seek bar works in milliseconds, the same unit as the player position and the
			// interval start and end times it is compared with.
			sb.setMax(mp.getDuration());
			txtv.setText("--:--");


			helpDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
			// The drawer is locked against touch and then opened programmatically.
			helpDrawer.lock();
			helpDrawer.animateOpen();


			// An empty list, including the case where cargaXML could not open the file, means
			// there is nothing to follow, so the screen exits as Back would.
			cargaXML();
			if (lista.size()==0){
				onBackPressed();
				return;
			}
			// Plain text for the first line until the first progress tick replaces it with the
			// HTML built in onProgressChanged.
			texto.setText(lista.get().getTexto());
			if (camCaract){

				textoes.setText(lista.get().getTextoCh());}
			else{

				textoes.setText(lista.get().getTextoEs());}



			mp.setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							try{
								// On completion the player is paused, and the accumulated text is
								// replaced by a replay hint that is shown on the next render.
								mp.pause();
								impres=	"<br/><br/><font color='red'>Pulsa play para volver a escuchar el audio</font><br/><br/>";
								impresES=	"<br/><br/><font color='red'>Pulsa play para volver a escuchar el audio</font><br/><br/>";
							}
							catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
					});


			// Update the progress bar of mp.
			new Thread() {
				public void run() {
					// Loops until onDestroy sets mp to null, posting one tick every 350 ms whether
					// or not audio is playing.
					while( mp != null ) {

						handler.sendEmptyMessage( 0 );
						try{
							Thread.sleep( 350 );
						} catch( InterruptedException e ) {
							e.printStackTrace();
						}
					}
				}
			}.start( );



			try {
				runAnimations();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}


			sb.setOnSeekBarChangeListener(
					new SeekBar.OnSeekBarChangeListener( ){

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

							// Stopping a drag seeks to the thumb, moves the list cursor to the
							// interval at that time and rebuilds the history text, as
							// onStartTrackingTouch does.
							mp.seekTo( seekBar.getProgress( ) );
							txtv.setText(FormatoSeg.formatoSeg(mp.getCurrentPosition()/1000, mp.getDuration()/1000));
							impres=" ";
							impresES=" ";
							lista.gotoIntervalo(seekBar.getProgress());
							int actual= lista.getPosActual();
							impres="<font color='yellow'>"+lista.get().getTexto()+"</font>";
							if (camCaract){

								impresES="<font color='yellow'>"+lista.get().getTextoCh()+"</font>";}
							else{

								impresES="<font color='yellow'>"+lista.get().getTextoEs()+"</font>";}

							for (int i =0;i-1<actual;i++){
								if (i>0){

									impres="<font color='white'>"+lista.get().getTexto()+"</font>"+"<br/><br/>"+impres;
									if (camCaract){

										impresES="<font color='white'>"+lista.get().getTextoCh()+"</font>"+"<br/><br/>"+impresES;}
									else{

										impresES="<font color='white'>"+lista.get().getTextoEs()+"</font>"+"<br/><br/>"+impresES;}
									lista.prev();
								}
								else {lista.prev();}
							}


							mp.seekTo( seekBar.getProgress( ) );
							txtv.setText(FormatoSeg.formatoSeg(mp.getCurrentPosition()/1000, mp.getDuration()/1000));
							tocado=true;



						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {


							// Identical to onStopTrackingTouch, so the text already matches the
							// thumb position when the drag starts.
							mp.seekTo( seekBar.getProgress( ) );
							txtv.setText(FormatoSeg.formatoSeg(mp.getCurrentPosition()/1000, mp.getDuration()/1000));
							impres=" ";
							impresES=" ";
							lista.gotoIntervalo(seekBar.getProgress());
							int actual= lista.getPosActual();
							impres="<font color='yellow'>"+lista.get().getTexto()+"</font>";
							if (camCaract){

								impresES="<font color='yellow'>"+lista.get().getTextoCh()+"</font>";}
							else{

								impresES="<font color='yellow'>"+lista.get().getTextoEs()+"</font>";}

							for (int i =0;i-1<actual;i++){
								if (i>0){

									impres="<font color='white'>"+lista.get().getTexto()+"</font>"+"<br/><br/>"+impres;
									if (camCaract){

										impresES="<font color='white'>"+lista.get().getTextoCh()+"</font>"+"<br/><br/>"+impresES;}
									else{

										impresES="<font color='white'>"+lista.get().getTextoEs()+"</font>"+"<br/><br/>"+impresES;}
									lista.prev();
								}
								else {lista.prev();}
							}


							mp.seekTo( seekBar.getProgress( ) );
							txtv.setText(FormatoSeg.formatoSeg(mp.getCurrentPosition()/1000, mp.getDuration()/1000));
							tocado=true;


						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {

							// Runs once after any rebuild: scrolls both views to the bottom,
							// restores the cursor to the interval at the current time and prepares
							// the preview of the following line. A true result from next is
							// treated as having passed the last line.
							if (tocado){

								scrollview.post(new Runnable() {         
									public void run() { 
										scrollview.fullScroll(ScrollView.FOCUS_DOWN); }});

								scrollviewes.post(new Runnable() {         
									public void run() { 
										scrollviewes.fullScroll(ScrollView.FOCUS_DOWN); }});

								lista.gotoIntervalo(seekBar.getProgress());
								if(lista.next()){

									impres=impres+"<br/>"+"<br/>"+"<br/>"+"<font color='yellow'>Fin de la lección</font>";
									impresES=impresES+"<br/>"+"<br/>"+"<br/>"+"<font color='yellow'>Fin de la lección</font>";

								}
								else{impresS="<br/><br/><font color='white'>"+lista.get().getTexto()+"</font>";
								if (camCaract){

									impresSES="<br/><br/><font color='white'>"+lista.get().getTextoCh()+"</font>";}
								else{

									impresSES="<br/><br/><font color='white'>"+lista.get().getTextoEs()+"</font>";}
								}
								tocado=false;

							}



							// mir is the end time of the line now playing and mir2 the playback
							// time, both in milliseconds.
							lista.gotoIntervalo(seekBar.getProgress());
							int mir = lista.get().getFin();
							int mir2=seekBar.getProgress();
							// Scrolls by twice the reported maximum scroll amount, so the newly
							// appended line ends up in view.
							if (nuevo){
								scrollview.post(new Runnable() {         
									public void run() { 
										int maximo= scrollview.getMaxScrollAmount();
										maximo=maximo*2;
										scrollview.smoothScrollBy(0, maximo); }});

								scrollviewes.post(new Runnable() {         
									public void run() { 
										int maximo= scrollviewes.getMaxScrollAmount();
										maximo=maximo*2;
										scrollviewes.smoothScrollBy(0, maximo); }});


								nuevo=false;
							}


							// Adds the preview only once one has been built; before that only the
							// accumulated text is shown.
							if (impresS==""){
								texto.setText(Html.fromHtml(impres));}
							else{
								texto.setText(Html.fromHtml(impres+impresS));}
							if (impresSES==""){
								textoes.setText(Html.fromHtml(impresES));}
							else{
								textoes.setText(Html.fromHtml(impresES+impresSES));}



							// Fires when playback is less than 380 ms before the current line's
							// end. With an end of 5000 a progress of 4700 (difference -300)
							// triggers and 4600 (-400) does not. The window is slightly wider than
							// the 350 ms tick, so steady playback normally lands in it.
							if (((mir2-mir)> -380)&&((mir2-mir)<0)){
								nuevo=true;

								if(lista.next()){
									impres=impres+"<br/>"+"<br/>"+"<br/>"+"<font color='red'>Fin de la lección</font>";
									impresES=impresES+"<br/>"+"<br/>"+"<br/>"+"<font color='red'>Fin de la lección</font>";

								}	
								else{		


									// After the first next, the cursor is on the line about to
									// start; its text becomes the new yellow line.
									String textoActual=lista.get().getTexto();

									String textoActualES="";

									if (camCaract){

										textoActualES=lista.get().getTextoCh();}
									else{

										textoActualES=lista.get().getTextoEs();}

									// A second step forward picks the line after that for the
									// preview, or the end marker if none is left.
									if(lista.next()){
										impresS="<br/><br/><font color='red'>Fin de la lección</font>";
										impresSES="<br/><br/><font color='red'>Fin de la lección</font>";

									}
									else{impresS="<br/><br/><font color='white'>"+lista.get().getTexto()+"</font>";
									if (camCaract){

										impresSES="<br/><br/><font color='white'>"+lista.get().getTextoCh()+"</font>";}
									else{

										impresSES="<br/><br/><font color='white'>"+lista.get().getTextoEs()+"</font>";}
									}


									// Wraps all earlier text in white and appends the new current
									// line in yellow, so the history grows by one line per
									// boundary crossed.
									impres="<font color='white'>"+impres+"</font>"+"<br/><br/>"+"<font color='yellow'>"+textoActual+"</font>";
									impresES="<font color='white'>"+impresES+"</font>"+"<br/><br/>"+"<font color='yellow'>"+textoActualES+"</font>";


								}
							}


						}






					});


			mp.setOnBufferingUpdateListener(
					new MediaPlayer.OnBufferingUpdateListener()
					{
						public void onBufferingUpdate(MediaPlayer mp, int percent)
						{


							// Shows the player's reported buffering percentage in the stream
							// label.
							stream.setText( percent + "%");


						}
					});


			//Boton cambia caracteres
			
			cambiarPiying.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {

							// Toggles the script of the second view and the button label, then
							// rebuilds the history with the newly chosen text. The new text
							// appears on the next seek-bar progress change.
							if (camCaract){
								camCaract=false;
								cambiarPiying.setText("pīnyīn");
							}
							else{
								camCaract=true;
								cambiarPiying.setText("看汉字");
							}

							impres=" ";
							impresES=" ";

							int actual= lista.getPosActual();

							impres="<font color='yellow'>"+lista.get().getTexto()+"</font>";
							if (camCaract){

								impresES="<font color='yellow'>"+lista.get().getTextoCh()+"</font>";}
							else{

								impresES="<font color='yellow'>"+lista.get().getTextoEs()+"</font>";}

							for (int i =0;i-1<actual;i++){
								if (i>0){

									impres="<font color='white'>"+lista.get().getTexto()+"</font>"+"<br/><br/>"+impres;
									if (camCaract){

										impresES="<font color='white'>"+lista.get().getTextoCh()+"</font>"+"<br/><br/>"+impresES;}
									else{

										impresES="<font color='white'>"+lista.get().getTextoEs()+"</font>"+"<br/><br/>"+impresES;}
									lista.prev();
								}
								else {lista.prev();}
							}
							// Lets the next tick restore the cursor that the rebuild loop moved
							// back.
							tocado=true;
						}


					});
			play.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {

							// The button icon mirrors the state: pause while playing, play while
							// paused.
							if( mp.isPlaying( ) ) {
								play.setBackgroundResource( R.drawable.playtest );
								mp.pause( );
							} 
							else{
								play.setBackgroundResource( R.drawable.pausetest );
								mp.start( );

							}

						}


					});

			prev.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {


							// Steps the cursor back, seeks the audio to the start of that line and
							// rebuilds the history up to it.
							lista.prev();

							mp.seekTo(lista.get().getInicio());

							impres=" ";
							impresES=" ";

							int actual= lista.getPosActual();

							impres="<font color='yellow'>"+lista.get().getTexto()+"</font>";
							if (camCaract){

								impresES="<font color='yellow'>"+lista.get().getTextoCh()+"</font>";}
							else{

								impresES="<font color='yellow'>"+lista.get().getTextoEs()+"</font>";}

							for (int i =0;i-1<actual;i++){
								if (i>0){

									impres="<font color='white'>"+lista.get().getTexto()+"</font>"+"<br/><br/>"+impres;
									if (camCaract){

										impresES="<font color='white'>"+lista.get().getTextoCh()+"</font>"+"<br/><br/>"+impresES;}
									else{

										impresES="<font color='white'>"+lista.get().getTextoEs()+"</font>"+"<br/><br/>"+impresES;}
									lista.prev();
								}
								else {lista.prev();}
							}
							tocado=true;
						}




					});

			next.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {


							// Steps the cursor forward, seeks the audio to the start of that line
							// and rebuilds the history up to it.
							lista.next();

							mp.seekTo(lista.get().getInicio());

							impres=" ";
							impresES=" ";

							int actual= lista.getPosActual();

							impres="<font color='yellow'>"+lista.get().getTexto()+"</font>";
							if (camCaract){

								impresES="<font color='yellow'>"+lista.get().getTextoCh()+"</font>";}
							else{

								impresES="<font color='yellow'>"+lista.get().getTextoEs()+"</font>";}

							for (int i =0;i-1<actual;i++){
								if (i>0){

									impres="<font color='white'>"+lista.get().getTexto()+"</font>"+"<br/><br/>"+impres;
									if (camCaract){

										impresES="<font color='white'>"+lista.get().getTextoCh()+"</font>"+"<br/><br/>"+impresES;}
									else{

										impresES="<font color='white'>"+lista.get().getTextoEs()+"</font>"+"<br/><br/>"+impresES;}
									lista.prev();
								}
								else {lista.prev();}
							}
							tocado=true;
						}




					});

			// Shows the Home/Back usage hint, then starts playback, which begins the ticks that
			// drive the transcript.
			mensajinco();
			mp.start();

		}


		protected void onResume() {

			super.onResume();

		}

		@Override
		protected void onDestroy() {
			// Unregisters the receiver and releases the player; setting mp to null stops the
			// polling thread and the handler's updates.
			unregisterReceiver(receptor);
			mp.release();
			mp = null;
			super.onDestroy();
		}

		@Override
		public void onBackPressed() {

			// Must be set before finish so the onPause that follows skips minimizing.
			atras=true;
			finalizarServicio();
			mp.stop( );
			// Stop then reset returns the player to its idle state. The release happens later in
			// onDestroy.
			mp.reset();
			String ns =Context.NOTIFICATION_SERVICE;
			NotificationManager nm = (NotificationManager) getSystemService(ns);
			// Removes the playback notification posted by notificaion, along with any others from
			// this app.
			nm.cancelAll();

			this.finish();
			System.runFinalization();



		}

		protected void onPause() {

			// unless leaving with BACK, minimize to the notification bar or pause the audio
			if (!atras){

				// Reads the static flag that ScreenReceiver updates from screen on/off broadcasts;
				// it stays true until a screen-off broadcast arrives.
				boolean isScreenOn = ScreenReceiver.wasScreenOn;

				if (isScreenOn == true) {
					// screen still on: keep playing and show the notification
					minimizar(); 
					Log.v("eltema","Minimizacion inminente"+isScreenOn);
				} 
				else if (isScreenOn == false) {
					// screen turned off: pause the audio
					mp.pause( );
					Log.v("eltema","Pausando el audio file"+isScreenOn);
				}}

			super.onPause();
		}

		public void notificaion(){

			String ns =Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

			//icon.
			int icon = R.drawable.binaurality;        
			CharSequence tickerText = "Pasando a segundo plano";
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);

			// The notification cannot be swiped away; only cancelAll in onBackPressed removes it.
			notification.flags|=Notification.FLAG_NO_CLEAR;
			Context context = getApplicationContext();      
			CharSequence contentTitle = "Audiolecciones";  
			CharSequence contentText = "Reproduciendo en audiolecciones";      
			Intent notificationIntent = new Intent(this, Reproductorbin.class);
			// Reopens this activity with the same extras, clearing any activities above an
			// existing instance.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("version", vers);
			notificationIntent.putExtra("leccion", leccion);
			notificationIntent.putExtra("curso", curso);
			notificationIntent.putExtra("titulo", titulo_actual);
			notificationIntent.putExtra("recurso", recurso_actual);

			// FLAG_ONE_SHOT lets the pending intent be sent only once.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			final int HELLO_ID = 1;

			// A fixed id of 1 means each call replaces the previous notification rather than
			// adding another.
			mNotificationManager.notify(HELLO_ID, notification);


			// Only shows a short toast announcing that the app was minimized.
			iniciarServicio();

		}

		public void iniciarServicio(){



			Context context = getApplicationContext();
			CharSequence text = "Aplicacion minizada a la barra de notificación";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();

		}

		/**
		 * Called from onBackPressed just before playback stops; it only shows a toast.
		 */
		public void finalizarServicio(){


			Context context = getApplicationContext();
			CharSequence text = "Cerrando reproductor binaural";
			int duration = 800;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();

		}

		/**
		 * Called from onPause when the screen is still on, so audio keeps playing behind the
		 * notification.
		 */
		public void minimizar() {
			this.notificaion();

		}

		public void mensajinco(){
			Context context = getApplicationContext();
			CharSequence text = "Para escuchar la lección minimizada pulsa botón HOME para escojer otra lección pulsa botón BACK";
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();


		}
		
		/**
		 * Fills lista by pull-parsing ficheroXml. Each Message element becomes one Intervalo built
		 * from the StartTime, EndTime and Text values read before it closed. If the file cannot be
		 * opened, the method returns with lista empty; parse or I/O errors stop it with the lines
		 * read so far kept.
		 */
		private void cargaXML(){

			XmlPullParser xpp;
			String xmlend = null, xmlstart = null, xmltext = null, xmltextb = null, xmltextc = null;
			// Cycles 0, 1, 2 across every Text element in the document and is never reset per
			// Message, so each Message must hold exactly three Text elements for the fields to
			// stay aligned.
			int btext = 0;
			// Each flag is true only between its element's start and end tags, so text events are
			// stored only while inside StartTime, EndTime or Text.
			boolean control1 = false, control2 = false, control3 = false;




			// Obtener una factoría de parser XML
			XmlPullParserFactory factory = null;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e){
				e.printStackTrace();
			}

			// Indicar que el parser debe tener en cuenta los espacios de nombre
			factory.setNamespaceAware(true);

			// Obtener un parser
			xpp = null;
			try {
				xpp = factory.newPullParser();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			FileInputStream fis=null;
			try {
				fis = new FileInputStream(ficheroXml);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// Leaves lista empty, which makes onCreate exit.
				return;
			}
			try {
				try {
					xpp.setInput(new InputStreamReader(fis,"UTF8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			// Variable para el evento
			int eventType;

			try {
				eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					Log.v("EVENTO",Integer.toString(eventType));

					//Resto de las posibilidades, analizamos el tipo de evento leido
					if(eventType == XmlPullParser.START_DOCUMENT) {  


						//Cuando entra en una etiqueta
					} else if(eventType==XmlPullParser.START_TAG){


						if (xpp.getName().equals("StartTime")){
							control1=true;}
						if (xpp.getName().equals("EndTime")){
							control2=true;}
						if (xpp.getName().equals("Text")){
							control3=true;}

						//Cuando termina de procesar la etiqueta
					} else if(eventType==XmlPullParser.END_TAG){


						if (xpp.getName().equals("StartTime")){
							control1=false;}
						if (xpp.getName().equals("EndTime")){
							control2=false;}
						if (xpp.getName().equals("Text")){
							control3=false;}			
						if (xpp.getName().equals("Message")){			

							// StartTime and EndTime must hold integers, because Integer.parseInt
							// throws on anything else. Values not reset from an earlier Message
							// carry over if a Message omits them.
							Intervalo i= new Intervalo(Integer.parseInt(
									xmlstart),xmltextc,xmltextb,xmltext,Integer.parseInt(
											xmlend));

							lista.add(i.clone());

						}
						//Cuando esta procesando texto
					} else if(eventType==XmlPullParser.TEXT){

						if (control1){

							xmlstart=xpp.getText();}
						if (control2){

							xmlend=xpp.getText();}
						if (control3){


							// The first Text of a group goes to xmltextb, the second to xmltext
							// and the third to xmltextc, matching the argument order of the
							// Intervalo built above.
							if (btext==0){
								xmltextb=xpp.getText();
								btext=1;}

							else if(btext==1){
								xmltext=xpp.getText();
								btext=2;}
							else if(btext==2){
								xmltextc=xpp.getText();
								btext=0;}






							}              

					}

					eventType = xpp.next();

				}
				fis.close();
			}catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}



		}
		
		
		/**
		 * Loads a separate instance of the same animation for each view and restarts it on both
		 * transcript views.
		 */
		private void runAnimations() throws InterruptedException{

			Animation animacion = AnimationUtils.loadAnimation(this, R.anim.flipanim);
			animacion.reset();
			texto.clearAnimation();
			texto.startAnimation(animacion);

			animacion = AnimationUtils.loadAnimation(this, R.anim.flipanim);
			animacion.reset();
			textoes.clearAnimation();
			textoes.startAnimation(animacion);


		}
		/**
		 * Clase ScreenReceiver creada para saber si la pantalla está ON u OFF.
		 */
		public static class ScreenReceiver extends BroadcastReceiver {

			/**
			 * Static and shared by every instance. It starts true, so a pause before any broadcast
			 * is treated as screen on.
			 */
			public static boolean wasScreenOn = true;

			/**
			 * Screen on/off actions are delivered only to receivers registered at runtime, so this
			 * registers with the given context and returns the receiver for later unregistering.
			 */
			static ScreenReceiver registrar(Context context) {
				IntentFilter filtro = new IntentFilter(Intent.ACTION_SCREEN_ON);
				filtro.addAction(Intent.ACTION_SCREEN_OFF);
				ScreenReceiver receptor = new ScreenReceiver();
				context.registerReceiver(receptor, filtro);
				return receptor;
			}

			@Override
			public void onReceive(Context context, Intent intent) {

				// Only the two registered actions are handled; any other action leaves the flag
				// unchanged.
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

					wasScreenOn = false;
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

					wasScreenOn = true;
				}

			}


		}

}
