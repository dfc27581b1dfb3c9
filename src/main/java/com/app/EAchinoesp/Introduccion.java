/*
 * Plays one lesson's MP3 with its cover and text, read from files under the app's external Cursos
 * folder that onCreate locates from the curso and recurso extras. Play, pause, 800 ms skips and
 * the seek bar drive a single MediaPlayer. Once playback starts, a background thread wakes the
 * handler every 350 ms to refresh the bar, the text and the time label. Leaving with the screen on
 * posts a non-clearable notification that reopens the lesson, while Back stops playback, clears
 * notifications and finishes; onDestroy releases the player, which ends the update thread.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Introduccion extends Activity {
	private SlidingDrawer helpDrawer;
	private SeekBar skbar;
	private ImageButton playtest;
	private ImageButton nexttest;
	private ImageButton backtest;
	private String xmltext;
	private TextView scrolltext;
	private TextView tiemTest;
	private File ficheroImagen;
	private File ficheroAudio;
	private File ficheroXml;
	private int leccion;
	private int curso;
	private String recurso_actual;
	private String rutaCursos;
	private String titulo_actual;
	private TextView titulo;
	private ImageView cov;
	/**
	 * pausado and reproduce encode three states: idle (both false, no data source), playing
	 * (reproduce) and paused (pausado). The seek and skip handlers act only outside idle.
	 */
	private boolean pausado=false;
	private boolean reproduce=false;
	/**
	 * Set only by onBackPressed, so the onPause that follows finish() does not post the
	 * notification.
	 */
	private boolean atras=false;
	private MediaPlayer mp;
	private Thread hilo;
	private Reproductorbin.ScreenReceiver receptor;
	/**
	 * Created on the main thread and fed by the update thread. Progress is in milliseconds because
	 * the bar's max is the duration, while the label goes through FormatoSeg in whole seconds:
	 * 75000 ms of 200000 ms gives 01:15/03:20.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mp!=null){
			skbar.setProgress(mp.getCurrentPosition());
			scrolltext.setText(xmltext);
			tiemTest.setText(FormatoSeg.formatoSeg(mp.getCurrentPosition()/1000, mp.getDuration()/1000));
			} else tiemTest.setText("--/--");
		}
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.introduccion);
        receptor = Reproductorbin.ScreenReceiver.registrar(this);
        Bundle extras = getIntent().getExtras();
        leccion = extras.getInt("leccion");
        curso = extras.getInt("curso");
        titulo_actual=extras.getString("titulo");
        recurso_actual=extras.getString("recurso");
                
		File directorio = getApplicationContext().getExternalFilesDir("Cursos");
		rutaCursos = directorio.toString();
        
        // Paths follow Cursos/CCHES00<curso>/<kind>/<recurso>.<ext>. For curso 2 and recurso x the
        // audio is .../CCHES002/audio/x.mp3, while curso 12 gives CCHES0012.
        ficheroImagen= new File(rutaCursos + "/CCHES00" + curso +"/covers/"+recurso_actual+".png");
        ficheroAudio= new File(rutaCursos + "/CCHES00" + curso +"/audio/"+recurso_actual+".mp3");
    	ficheroXml= new File(rutaCursos + "/CCHES00" + curso +"/xml/"+recurso_actual+".xml");
              
     
		//comprobamos XML
        cargaXML();
        
        
        
        
         helpDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
         // Locked after opening, so the user cannot drag the drawer shut.
         helpDrawer.lock();
         helpDrawer.animateOpen();
         //imagen portada
         BitmapFactory.decodeResource(getResources(), R.drawable.aba);
				      

         // decodeFile returns null when the cover is missing or unreadable; the ImageView is then
         // left unchanged and no reflection is built.
         Bitmap theImage = BitmapFactory.decodeFile(ficheroImagen.toString());
         cov = (ImageView) findViewById(R.id.coverintro);
       	if (theImage != null) cov.setImageBitmap(getRefelection(theImage));
       	 titulo=(TextView)findViewById(R.id.tituloex);
       	 titulo.setText(titulo_actual);
         scrolltext=(TextView)findViewById(R.id.scrolltext);
         tiemTest=(TextView)findViewById(R.id.textTestTiempo);
         skbar = (SeekBar) findViewById(R.id.audioprogreso);
         
         // Both touch start and release seek to the thumb's position, so a drag takes effect when
         // the finger lifts. Nothing happens while idle, because mp then has no data source.
         skbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         	@Override
         	public void onStopTrackingTouch(SeekBar seekBar) {
         		if (reproduce || pausado) mp.seekTo(skbar.getProgress());
         	}
         	@Override
         	public void onStartTrackingTouch(SeekBar seekBar) {
         		if (reproduce || pausado) mp.seekTo(skbar.getProgress());
         	}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
         });	        
         
         playtest = (ImageButton)findViewById(R.id.playtest);
         nexttest = (ImageButton)findViewById(R.id.nexttest);
         backtest = (ImageButton)findViewById(R.id.backtest);
         
         // One player serves the whole screen. The completion listener resets it to idle, so the
         // next play press sets the data source again.
         mp = new MediaPlayer();
        playtest.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
 			// Playing pauses; paused resumes without reloading; idle loads the file, prepares it
 			// synchronously and starts.
 			if (reproduce){
 				mp.pause();
 				pausado=true;
 				reproduce=false;
 				 playtest.setBackgroundResource(R.drawable.playtest);
 			} else{
 				if (pausado){
 					pausado = false;
 					reproduce = true;
 				}
 				else{
 					reproduce = true;
 					try{mp.setDataSource(ficheroAudio.toString());} catch (IOException e) {e.printStackTrace();}
 					// On a failed prepare the player is reset and the flags return to idle, so a
 					// later press retries from scratch.
 					try {mp.prepare();} catch (IllegalStateException | IOException e) { e.printStackTrace(); mp.reset(); reproduce = false; return; }
 				}
 				mp.start();
 				// The max matches the millisecond positions the handler writes into the bar.
 				skbar.setMax(mp.getDuration());
 				// un solo hilo pone al día la barra mientras viva la pantalla
 				if (hilo == null) (hilo = new Thread()
 				{
 					// Loops until onDestroy sets mp to null, which ends the thread.
 					public void run()
 					{
 						while(mp!=null)
 						{
 							handler.sendEmptyMessage(0);
 							try {
 								Thread.sleep(350);
 							} catch (InterruptedException e) {
 								e.printStackTrace();
 							}
 						}
 					}
 				}).start();
 				playtest.setBackgroundResource(R.drawable.pausetest);
 				mensajinco();
 			}
 		}});	
 		        
        backtest.setOnClickListener(new View.OnClickListener() {
 		    	public void onClick(View v) {
 		    		// Skips of 800 ms either way are ignored while idle, when the player has no
 		    		// source.
 		    		if (!reproduce && !pausado) return;
 		    		int pos = mp.getCurrentPosition();
 		    		 mp.seekTo(pos-800);    	 
 		    	}});
        nexttest.setOnClickListener(new View.OnClickListener() {
 		    	public void onClick(View v) {
 		    		if (!reproduce && !pausado) return;
 		    		int pos = mp.getCurrentPosition();
 		    		 mp.seekTo(pos+800);    	 
 		    	}});
         	
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mpa)
        {
        	// Stop then reset puts both the player and the flags back to idle, so the next play
        	// press loads and prepares the file anew.
        	mp.stop();
        	mp.reset();
        	pausado=false;
        	reproduce=false;
        	playtest.setBackgroundResource(R.drawable.playtest);
        	tiemTest.setText("--/--");
        }
      });
    }
    
	/**
	 * Keeps in xmltext the last text chunk found inside a Text element, since each one overwrites
	 * the previous. If the file cannot be opened it returns early and xmltext stays null.
	 */
	private void cargaXML()
	{
    	boolean control3=false;        
        //Creo un factory y un XmlPullParser
        XmlPullParserFactory factory=null;
		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		factory.setNamespaceAware(true);
		XmlPullParser xpp=null;
		try {
			xpp = factory.newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(ficheroXml);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			xpp.setInput(new InputStreamReader(fis));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			//Nos devuelve el tipo de evento actual
			int eventType = xpp.getEventType();
			//Mientras no lleguemos al final del documento...
			while (eventType != XmlPullParser.END_DOCUMENT){
			     if(eventType == XmlPullParser.START_DOCUMENT) {
			    //Comienzo del documento
			     } else if(eventType == XmlPullParser.START_TAG) {
			         if (xpp.getName().equals("Text")) {
			        	 // control3 is true only between <Text> and </Text>; text outside it is
			        	 // ignored.
			        	 control3 = true;
			        }
			     } else if(eventType == XmlPullParser.END_TAG) {
			    	 if (xpp.getName().equals("Text")){
			        	 control3 = false;
			        }
			        if (xpp.getName().equals("Message")){
			        }
			     }else if(eventType == XmlPullParser.TEXT) {
			      //Nos devuelve el valor del contenido del TAG que hemos procesado
			      if (control3 && xpp.getText()!=null) {
			    	this.xmltext = xpp.getText();
			    } 
			   }
			   eventType = xpp.next();
			}
			fis.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
  }
		
		/**
		 * Returns a bitmap 1.5 times as tall: the original on top and its flipped lower half below
		 * a 4-pixel gap, faded by a gradient. A 200x100 cover gives 200x150, with the 50-row
		 * reflection drawn at y=104, so its last 4 rows fall outside.
		 */
		public Bitmap getRefelection(Bitmap originalImage) {
			final int reflectionGap = 4;
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage,0, height / 2, width, height / 2, matrix, false);
			Bitmap bitmapWithReflection = Bitmap.createBitmap(width,(height + height / 2), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(originalImage, 0, 0, null);
			canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

			Paint defaultPaint = new Paint();
			LinearGradient shader = new LinearGradient(0,
					originalImage.getHeight(), 0,
					bitmapWithReflection.getHeight() + reflectionGap,
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
			defaultPaint.setShader(shader);
			// DST_IN keeps the pixels already drawn, scaled by the gradient's alpha, which runs
			// from 0x70 at the cover's bottom edge down to 0, so the reflection fades out.
			defaultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
					+ reflectionGap, defaultPaint);
			return bitmapWithReflection;
		}
	
	 @Override
	 public void onBackPressed() {
		// Set before finish() so the coming onPause skips the notification. cancelAll also removes
		// one this app posted earlier.
		atras=true;
	    finalizarServicio();
	    mp.stop();
		mp.reset();
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
	    finish(); 
	    System.runFinalization();
	}
	 
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Nulling mp ends the update thread's loop.
		unregisterReceiver(receptor);
		mp.release();
		mp = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (atras){
		} else {
			// The receiver's wasScreenOn flag separates leaving the screen, which posts the
			// notification while audio keeps playing, from the screen switching off, which pauses
			// playback.
			if (Reproductorbin.ScreenReceiver.wasScreenOn) {
				// este es el código cuando la pantalla está encendida
				minimizar();
			} else {
				// este es el código cuando la pantalla está apagada
				mp.pause();
			}
		}
		super.onPause();
	}
	
     public void notificaion(){
    	    String ns = Context.NOTIFICATION_SERVICE;
    	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
    	    int icon = R.drawable.binaurality;
    	    CharSequence tickerText = "Pasando a segundo plano";
    	    long when = System.currentTimeMillis();

    	    Notification notification = new Notification(icon, tickerText, when);
    	    // FLAG_NO_CLEAR stops the user from clearing it; cancelAll in onBackPressed removes
    	    // it.
    	    notification.flags |= Notification.FLAG_NO_CLEAR;
    	    Context context = getApplicationContext();
    	    CharSequence contentTitle = "Binaurality";
    	    CharSequence contentText = "Reproduciendo Introducción";
    	    // The intent carries this activity's extras, so tapping the notification rebuilds the
    	    // same lesson. The one-shot PendingIntent serves a single tap.
    	    Intent notificationIntent = new Intent(this, Introduccion.class);
    	    notificationIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
    	    notificationIntent.putExtra("leccion",leccion );
            notificationIntent.putExtra("curso",curso);
            notificationIntent.putExtra("titulo",titulo_actual);
            notificationIntent.putExtra("recurso",recurso_actual);
    	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT);

    	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
    	    // Id 1 makes a later notify replace this notification instead of adding another.
    	    mNotificationManager.notify(1, notification);
    	    iniciarServicio();
    }
    public void iniciarServicio(){
        Context context = getApplicationContext();
        CharSequence text = "Aplicacion minizada a la barra de notificación";
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }
    public void finalizarServicio(){
        Context context = getApplicationContext();
        CharSequence text = "Cerrando reproductor binaural";
        int duration = 800;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }
    public void minimizar(){
    	notificaion();
        
    }
    public void mensajinco(){
        Context context = getApplicationContext();
        CharSequence text = "Para escuchar la lección minimizada pulsa botón HOME para escojer otra lección pulsa botón BACK";
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();


    }
   

	
}
