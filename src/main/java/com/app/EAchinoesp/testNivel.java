/*
 * Runs a two-part listening level test and shows the result as a grade on a vertical bar. The
 * first screen offers to start, unless SharedPreferences "perfil" already holds a score, in which
 * case the result panel is shown and its bar animation is replayed. In each part, mp plays a
 * listening passage. The user then answers five questions, each on its own ViewPager page with
 * five radio options and a short clip played through mp2. respondertest2 compares the chosen
 * option with sols and advances bucletest; after question 9 it saves the score and starts a thread
 * that steps the result bar through handler2. A side menu slides the main content sideways, using
 * movido to track whether it is open.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.IOException;

public class testNivel extends Activity {
	/**
	 * Kept as a field so anonymous listeners, where this is the listener, can still pass the
	 * activity to Dialog.
	 */
	final Context context = this;
	/**
	 * test001 is the intro panel, test002 the passage player, test003 the questions and test004
	 * the result; the flow switches between them by toggling visibility.
	 */
	private RelativeLayout test001, test002, test003, test004;
	private SeekBar skbar;	
	private TextView textoTest, tiemTest, sabermasTest;
	private ImageView labelterm,notaImagen,banertest;
	private Button empezar,instrucciones,respondertest,cursos,respondertest2,rehacer;
	private ImageButton playtest, nexttest, backtest,playtest2, nexttest2, backtest2;
	private RadioGroup radiotest;
	private RadioButton radio1,radio2,radio3,radio4,radio5;
	/**
	 * Shows the score as progress; handler2 raises it one step at a time and the touch listener
	 * below blocks any user drag.
	 */
	private VerticalSeekBar restest;
	protected Editor editor;
	/**
	 * resultadoTest counts correct answers. bucletest is the current question, 0 to 9; it also
	 * picks the passage file, the clip file and the pager page.
	 */
	private int resultadoTest=0, bucletest=0;
	/**
	 * mp plays the long passage and feeds the seek bar; mp2 plays the clip for the current
	 * question.
	 */
	private MediaPlayer mp, mp2;
	/**
	 * Created at most once, on the first play; it keeps posting to handler until mp becomes null
	 * in onDestroy.
	 */
	private Thread hilo;
	/**
	 * Each pair has three states: both false means idle with no data source, reproduce means
	 * playing, and pausado means paused with the source still loaded; the play buttons rely on
	 * this to decide whether to reload the file.
	 */
	private boolean pausado = false, reproduce = false, 
	 pausado2 = false, reproduce2 = false;
	/**
	 * index holds the option clicked on the current page, 1 to 5, with -1 meaning none yet.
	 * bucleImagen is the banner step read by establecerFondo.
	 */
	private int index=-1,bucleImagen=1;
	/**
	 * The question, option and solution arrays are parallel and indexed by question number. sols
	 * holds each correct option number as text.
	 */
	private String[] menu_opciones,pregs,r1,r2,r3,r4,r5,sols;
	private ListView lv2;
	private Resources res;
	private SlidingDrawer helpDrawer;
	private ImageView menuslider,menuslideratras;
	private RelativeLayout mainLayout,panelizda,panelMenu;
	/**
	 * True while the side panel is closed. The slider image and the MENU key flip it.
	 */
	private boolean movido=true;
	/**
	 * Level description chosen by handler2 and shown by the "saber más" dialog.
	 */
	private String notafial;	
	private ViewPager myPager;
	/**
	 * Created while the activity is constructed on the main thread, so messages from hilo arrive
	 * on the UI thread, where the views can be updated. Each message syncs the seek bar and the
	 * time label with mp.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		   
			 
			if(mp != null){			
				skbar.setProgress(mp.getCurrentPosition());
				// Both values are whole seconds from millisecond positions, for example 12800 /
				// 1000 = 12 and 43500 / 1000 = 43.
				tiemTest.setText(FormatoSeg.formatoSeg(mp.getCurrentPosition()/1000,mp.getDuration()/1000));
				
			}
			else
				tiemTest.setText("--/--");
			
		}
	};
	/**
	 * Each message moves restest up by one step, slides labelterm to follow it, and sets the grade
	 * image, label thumb and level text for the progress read at the start.
	 */
	private final Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		   
			// i is the progress before this step, so the images and text follow i while the bar
			// ends at i+1. For resultadoTest 3, messages at progress 0 to 3 leave the bar at 4
			// with nota3 shown.
			int i=restest.getProgress();
			int j,yPosPrev;
			if(i<=resultadoTest){
				// Interpolates a y coordinate from bottom (progress 0) to top (progress max). With
				// top 0, bottom 300, max 10 and progress 4: (0-300)*4/10+300 = 180.
				yPosPrev = (restest.getTop()-restest.getBottom()) * restest.getProgress()
					      / restest.getMax() + restest.getBottom();
				 restest.setProgress(i+1);
				j= (restest.getTop()-restest.getBottom()) * restest.getProgress()
			            / restest.getMax() + restest.getBottom();
				 // yPosPrev - j is the pixel height of one step, so the label ends i steps up.
				 // Going from 4 to 5 in the example above: 180 - 150 = 30, and the target is -30*4
				 // = -120.
				 TranslateAnimation animation = new TranslateAnimation( 0,  0,
			      		j,  -(yPosPrev -j)*i  );  
			       animation.setDuration(10);
			       // Keeps the label at the animation's end point; without it the label would jump
			       // back after the 10 ms run.
			       animation.setFillAfter(true);
			        
			       labelterm.startAnimation(animation);
			
			} 
			// One image for each score from 0 to 10; any other value leaves the previous image in
			// place.
			if(i==0){
				Drawable aback = getResources().getDrawable(R.drawable.nota0);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==1){
				Drawable aback = getResources().getDrawable(R.drawable.nota1);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==2){
				Drawable aback = getResources().getDrawable(R.drawable.nota2);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==3){
				Drawable aback = getResources().getDrawable(R.drawable.nota3);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==4){
				Drawable aback = getResources().getDrawable(R.drawable.nota4);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==5){
				Drawable aback = getResources().getDrawable(R.drawable.nota5);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==6){
				Drawable aback = getResources().getDrawable(R.drawable.nota6);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==7){
				Drawable aback = getResources().getDrawable(R.drawable.nota7);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==8){
				Drawable aback = getResources().getDrawable(R.drawable.nota8);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==9){
				Drawable aback = getResources().getDrawable(R.drawable.nota9);
				notaImagen.setBackgroundDrawable(aback);
			}
			else if(i==10){
				Drawable aback = getResources().getDrawable(R.drawable.nota10);
				notaImagen.setBackgroundDrawable(aback);
			}
			
			// Bands: 0 to 3, 4 to 6, 7 to 9 and exactly 10. Each band sets its own thumb image and
			// its own notafial text.
			if(i<=3 && i>=0){
				Drawable  myThumb = getResources().getDrawable(R.drawable.labelthumb1);
				labelterm.setBackgroundDrawable(myThumb);
				notafial=  "Tu nivel según el Marco Común Europeo de las Lenguas es A1-A2.\n Se adquiere cuando el estudiante es capaz de comprender y utilizar expresiones cotidianas de uso muy frecuente así como frases sencillas destinadas a satisfacer necesidades de tipo inmediato; cuando puede presentarse a sí mismo y a otros, pedir y dar información personal básica sobre su domicilio, sus pertenencias y las personas que conoce y cuando puede relacionarse de forma elemental siempre que su interlocutor hable despacio y con claridad y esté dispuesto a cooperar. \n**Este test no tiene rigor científico es a título informativo";	
			}
			if(i<=6 && i>3){
				Drawable  myThumb = getResources().getDrawable(R.drawable.labelthumb2);
				labelterm.setBackgroundDrawable(myThumb);
				notafial=  "Tu nivel según el Marco Común Europeo de las Lenguas es B1-B2.\n Se adquiere cuando el estudiante es capaz de comprender los puntos principales de textos claros y en lengua estándar si tratan sobre cuestiones que le son conocidas, ya sea en situaciones de trabajo, de estudio o de ocio; cuando sabe desenvolverse en la mayor parte de las situaciones que pueden surgir durante un viaje por zonas donde se utiliza la lengua; cuando es capaz de producir textos sencillos y coherentes sobre temas que le son familiares o en los que tiene un interés personal y cuando puede describir experiencias, acontecimientos, deseos y aspiraciones, así como justificar brevemente sus opiniones o explicar sus planes.\n **Este test no tiene rigor científico es a título informativo"; 
				}
			 
			if(i<=9 && i>6){
				Drawable  myThumb = getResources().getDrawable(R.drawable.labelthumb3);
				labelterm.setBackgroundDrawable(myThumb);
				notafial=  "Tu nivel según el Marco Común Europeo de las Lenguas es C1. \nSe adquiere cuando el estudiante es capaz de comprender una amplia variedad de textos extensos y con cierto nivel de exigencia, así como reconocer en ellos sentidos implícitos; cuando sabe expresarse de forma fluida y espontánea sin muestras muy evidentes de esfuerzo para encontrar la expresión adecuada; cuando puede hacer un uso flexible y efectivo del idioma para fines sociales, académicos y profesionales y cuando puede producir textos claros, bien estructurados y detallados sobre temas de cierta complejidad, mostrando un uso correcto de los mecanismos de organización, articulación y cohesión del texto. \n**Este test no tiene rigor científico es a título informativo";
				}
			 if(i==10){
				 Drawable  myThumb = getResources().getDrawable(R.drawable.labelthumb4); 
				 labelterm.setBackgroundDrawable(myThumb);
				 notafial=  "Tu nivel según el Marco Común Europeo de las Lenguas es C2.\n Se adquiere cuando el estudiante es capaz de comprender con facilidad prácticamente todo lo que oye o lee; cuando sabe reconstruir la información y los argumentos procedentes de diversas fuentes, ya sean en lengua hablada o escrita, y presentarlos de manera coherente y resumida y cuando puede expresarse espontáneamente, con gran fluidez y con un grado de precisión que le permite diferenciar pequeños matices de significado incluso en situaciones de mayor complejidad.\n **Este test no tiene rigor científico es a título informativo";
			 	}
				
		}
	};
	 /**
	  * Loads the resource arrays, binds the views and all listeners, then picks the intro or
	  * result panel from the stored score; the arrays must be loaded before MenuAdapter and the
	  * pager adapter read them.
	  */
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.testnivel);		
	    
	    res= this.getResources();
	    // All seven test arrays are indexed by bucletest, 0 to 9, matching the ten pager pages.
	    pregs=res.getStringArray(R.array.preguntas_test);
	    r1=res.getStringArray(R.array.respuestas_test_1);
	    r2=res.getStringArray(R.array.respuestas_test_2);
	    r3=res.getStringArray(R.array.respuestas_test_3);
	    r4=res.getStringArray(R.array.respuestas_test_4);
	    r5=res.getStringArray(R.array.respuestas_test_5);
	    sols=res.getStringArray(R.array.soluciones_test);
		menu_opciones=res.getStringArray(R.array.menu_opciones);
		labelterm = (ImageView) findViewById(R.id.labelterm);
	    notaImagen= (ImageView) findViewById(R.id.notaImagen);
	    skbar = (SeekBar) findViewById(R.id.audioprogreso);  
	    // The bar's max is set to mp's duration when playback starts, so its progress is a
	    // position in milliseconds that can go straight to seekTo.
	    skbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {			
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				   mp.seekTo(skbar.getProgress());			
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				 mp.seekTo(skbar.getProgress());			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {			
						 
				
			}
		});
	    restest=(VerticalSeekBar) findViewById(R.id.resultadotest);
	    // La barra de resultado no responde al usuario
	    restest.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	    helpDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
	    // Locked so the user cannot drag it; the code opens and closes it with animateOpen and
	    // animateClose.
	    helpDrawer.lock();
	    
	    lv2 = (ListView)findViewById(R.id.ListView02);
	    lv2.setAdapter(new MenuAdapter());
	    lv2.setDividerHeight(1);
	    lv2.setTextFilterEnabled(true);
	    // Positions follow the order of menu_opciones, and MenuAdapter assigns icons by the same
	    // positions; any other position does nothing.
	    lv2.setOnItemClickListener(new OnItemClickListener() {
              
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){		    	 
				 
		    	  switch (position){	    		
		    		  case 0:
		    		  recomendacion();
		    		  break;
		    			  
		    	  case 1:
		    	    paginabin();
			    	  break;	 
		    	  case 2:
			    	paginaCD();
				      break;			    	  	    	  
		    	  case 3:
		    	   acercade();
		    	  break;
		    	  case 4:
		    		  salir();
		    	  break; 
		    	
		    	 default:{
		    		
					}break;}
			}

		});
	    panelizda=(RelativeLayout) findViewById(R.id.panelizda);
	    // Starts hidden to match movido = true, meaning the panel is closed.
	    panelizda.setVisibility(RelativeLayout.INVISIBLE);
	    menuslider=(ImageView) findViewById(R.id.menuslider);
	    menuslideratras=(ImageView) findViewById(R.id.menusliderizda);
	    
	    mainLayout=(RelativeLayout) findViewById(R.id.mainLayout);
	    panelMenu=(RelativeLayout) findViewById(R.id.panelmenu);
	    // Opening slides mainLayout and panelMenu right by the panel width, and closing slides
	    // them back. On close the panel is set GONE before the content moves back.
	    menuslider.setOnClickListener(new OnClickListener() {  			
			public void onClick(View v) {
				if(movido){
					movido=false;
					TranslateAnimation animation = new TranslateAnimation(0, panelizda.getWidth(),
	                         0, 0);
					 animation.setDuration(100);
					 animation.setFillAfter(true);
					 mainLayout.startAnimation(animation);					 
					 panelMenu.startAnimation(animation);
					 panelizda.setVisibility(RelativeLayout.VISIBLE);
					
				}
				else{
					movido=true;
					TranslateAnimation animation = new TranslateAnimation(panelizda.getWidth(),0,
	                         0, 0);
		             animation.setDuration(100);
		             animation.setFillAfter(true);
		             panelizda.setVisibility(RelativeLayout.GONE);
					 mainLayout.startAnimation(animation);
					 panelMenu.startAnimation(animation);
					
					}
			}});	   
	    // Always closes, whatever the state of movido, and resets the flag so the next slider
	    // click opens again.
	    menuslideratras.setOnClickListener(new OnClickListener() {  			
			public void onClick(View v) {
					
				movido=true;
			    TranslateAnimation animation = new TranslateAnimation(panelizda.getWidth(),0,
		            0, 0);
			    animation.setDuration(100);
			    animation.setFillAfter(true);
			    panelizda.setVisibility(RelativeLayout.GONE);
			    mainLayout.startAnimation(animation);
			    panelMenu.startAnimation(animation);
					
				}
			});	   
	    MyPagerAdapter adapter = new MyPagerAdapter();
	    myPager = (ViewPager) findViewById(R.id.viewpager);
	    myPager.setAdapter(adapter);
	    myPager.setCurrentItem(0);
	   
	    // Swallows all touches so pages change only through setCurrentItem in the answer handlers,
	    // never by swiping.
	    myPager.setOnTouchListener(new OnTouchListener() {
  			public boolean onTouch(View v, MotionEvent event) {
  				
  				return true;
  			}
  		});
	   
	    test001= (RelativeLayout) findViewById(R.id.test001);
	    test002= (RelativeLayout) findViewById(R.id.test002);
	    test003= (RelativeLayout) findViewById(R.id.test003);
	    test004= (RelativeLayout) findViewById(R.id.test004);
	    textoTest = (TextView) findViewById(R.id.textoTest);
	    tiemTest = (TextView) findViewById(R.id.textTestTiempo);
	    sabermasTest = (TextView) findViewById(R.id.sabermasTest);
		// Html.fromHtml renders the [+] marker underlined so it reads as a link.
		sabermasTest.setText(Html.fromHtml("* Saber más " + "<u>[+]</u>"));  
		// Shows the level text that handler2 set most recently.
		sabermasTest.setOnClickListener(new OnClickListener() {  
  			public void onClick(View v) {  	
  				
  				final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
  				dialog.setContentView(R.layout.poptest);					
				TextView text = (TextView) dialog.findViewById(R.id.texttest);				
				text.setText(notafial);				
				dialog.show();
			}
		});
		// -1, the default and also the value written by rehacer, means no finished test. Any other
		// value is a saved score that restores the result panel.
		SharedPreferences  pref= getSharedPreferences("perfil", Context.MODE_PRIVATE);
		int resultadotest = pref.getInt("resultadotest", -1);
		if (resultadotest == -1) {
			test001.setVisibility(RelativeLayout.VISIBLE);
			test002.setVisibility(RelativeLayout.GONE);
			test003.setVisibility(RelativeLayout.GONE);
			test004.setVisibility(RelativeLayout.GONE);
		} else {
			test001.setVisibility(RelativeLayout.GONE);
			test002.setVisibility(RelativeLayout.GONE);
			test003.setVisibility(RelativeLayout.GONE);
			test004.setVisibility(RelativeLayout.VISIBLE);
			resultadoTest=resultadotest; 
			// Polls the bar's progress and asks handler2 for a step every 150 ms. It stops once
			// progress passes resultadoTest or reaches 11.
			new Thread() {
				public void run() {
					while (restest.getProgress() <= resultadoTest
							&& restest.getProgress()!=11) {
						// Avanza la barra de resultado hasta la nota obtenida
						handler2.sendEmptyMessage(0);
						try {
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start(); 
			textoTest.setText("Has finalizado el test de nivel");
		}
		// These lookups use the activity layout. instantiateItem later overwrites the same fields
		// with the widgets of each page it inflates.
		radiotest=(RadioGroup) findViewById(R.id.radiotest); 
		radio1=(RadioButton) findViewById(R.id.radio1);
		radio2=(RadioButton) findViewById(R.id.radio2);	
		radio3=(RadioButton) findViewById(R.id.radio3);
		radio4=(RadioButton) findViewById(R.id.radio4);	
		radio5=(RadioButton) findViewById(R.id.radio5);
		
		playtest = (ImageButton) findViewById(R.id.playtest);		
		nexttest = (ImageButton) findViewById(R.id.nexttest);
		backtest =(ImageButton) findViewById(R.id.backtest);		
		// Both players start idle; a data source is set only when the matching play button finds
		// its pair of flags both false.
		mp = new MediaPlayer();		
		playtest2 = (ImageButton) findViewById(R.id.playtest2);		
		nexttest2 = (ImageButton) findViewById(R.id.nexttest2);
		backtest2 =(ImageButton) findViewById(R.id.backtest2);		
		mp2 = new MediaPlayer();
		empezar=(Button) findViewById(R.id.empezar);
		banertest=(ImageView) findViewById(R.id.bannertest);
	    // Hides the intro, opens the help drawer and shows the passage player with banner p0.
	    empezar.setOnClickListener(new OnClickListener() {  			
			public void onClick(View v) {  
				 
				 	test001.setVisibility(RelativeLayout.GONE);
					helpDrawer.setVisibility(SlidingDrawer.VISIBLE);
					helpDrawer.animateOpen();
					textoTest.setText("Test - Parte 1");
					test002.setVisibility(RelativeLayout.VISIBLE);
					banertest.setVisibility(ImageView.VISIBLE);
					banertest.setBackgroundDrawable(getResources().getDrawable(R.drawable.p0));
					test003.setVisibility(RelativeLayout.GONE);
   		
			}
		});
		instrucciones=(Button) findViewById(R.id.instrucciones);
		instrucciones.setOnClickListener(new OnClickListener() {  			
			public void onClick(View v) {  
				
				final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
				dialog.setContentView(R.layout.poptest);
				TextView text = (TextView) dialog.findViewById(R.id.texttest);
				text.setText("Instrucciones Test de Nivel\n\nEn la PRIMERA escucharás un audio de 43 segundos de nivel básico. \nPuedes escuchar el audio tantas veces como necesites hasta que consideres que lo has entendido a la perfección. \nCuando sea así, podrás acceder al cuestionario compuesto por cinco preguntas con cinco posibles respuestas cada una, de las que sólo una es correcta. \nUna vez hayas contestado a todas las preguntas, pasarás a la SEGUNDA parte del test, que está compuesto por un audio de nivel más avanzado, cuya duración es de 58 segundos. \nEste audio también podrás escucharlo todas las veces que consideres oportuno hasta que te sientas preparado para contestar a las cinco preguntas de esta parte.");
				dialog.show();
			}
		});
		
		// Leaves the passage and shows the question panel with pregs[bucletest]. If mp has a
		// source, it is stopped and reset so the next play reloads the file.
		respondertest=(Button) findViewById(R.id.respondertest);
		respondertest.setOnClickListener(new OnClickListener() {  			
			public void onClick(View v) {
				// Non-short-circuit OR on two booleans gives the same result as || here.
				if(pausado | reproduce ){ 
				
					mp.stop();
					mp.reset();
					pausado=false;
					reproduce=false;
					playtest.setBackgroundResource(R.drawable.playtest);
				}
				test002.setBackgroundResource(R.drawable.fondoreproductor2);
				test002.setVisibility(RelativeLayout.GONE);
				textoTest.setText(pregs[bucletest]);
				test003.setVisibility(RelativeLayout.VISIBLE);
				// At 5, part 2 is starting, so the pager jumps to its first question. For part 1
				// the pager is already on page 0.
				if(bucletest==5){
					myPager.setCurrentItem(5, true);
					index=-1;
				}
				banertest.setBackgroundDrawable(getResources().getDrawable(R.drawable.p1));
				bucleImagen=1;
				helpDrawer.animateClose();
				
			}
		});
		
		respondertest2=(Button) findViewById(R.id.respondertest2);
		// Scores the current answer and moves on. The branch depends on bucletest: 0 to 3 goes to
		// the next part 1 question, 4 returns to the player for part 2, 5 to 8 goes to the next
		// part 2 question, and 9 finishes and saves.
		respondertest2.setOnClickListener(new OnClickListener() {  			
			public void onClick(View v) {
				
				establecerFondo();
				
				// Stops the current question's clip and returns mp2 to idle, so the next play
				// loads the clip for the new bucletest.
				if(pausado2 | reproduce2 ){ 
				
					mp2.stop();
					mp2.reset();
					pausado2=false;
					reproduce2=false;
					playtest2.setBackgroundResource(R.drawable.playtest);
				}
				
				if(bucletest<4){
					
					// No option chosen: the decrements here cancel the increments below, so the
					// same question and page are shown again. For example, bucletest goes 2 → 1 →
					// 2 and pregs[2] is redisplayed.
					if(index==-1){					
						bucletest--;
						bucleImagen--;
						establecerFondo();
					
						final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
						dialog.setContentView(R.layout.poptest);					
						TextView text = (TextView) dialog.findViewById(R.id.texttest);				
						text.setText("Por favor, es obligatorio responder al menos una respuesta");				
						dialog.show();
					}
					else{
					Log.v("sols", sols[bucletest]);
					Log.v("index",""+index);
					// index 3 matches a solution stored as "3"; each correct match adds one to
					// resultadoTest.
					if(sols[bucletest].equals(String.valueOf(index)))
					resultadoTest++;
					}
				bucletest++;
				bucleImagen++;
				Log.v("",""+bucletest);
				textoTest.setText(pregs[bucletest]);				
				myPager.setCurrentItem(bucletest, true);
				
				// Clears the choice so the next question needs a new click before it can be
				// answered.
				index=-1;
				}
				else if(bucletest==4){
					if(index==-1){					
						bucletest--;
						bucleImagen--;
						establecerFondo();
						final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
						dialog.setContentView(R.layout.poptest);					
						TextView text = (TextView) dialog.findViewById(R.id.texttest);				
						text.setText("Por favor, es obligatorio responder al menos una respuesta");				
						dialog.show();
					}
					else{
						Log.v("sols", sols[bucletest]);
						Log.v("index",""+index);
						if(sols[bucletest].equals(String.valueOf(index)))
						resultadoTest++;
						test002.setVisibility(RelativeLayout.VISIBLE);
						textoTest.setText("Test - Parte 2");
						test003.setVisibility(RelativeLayout.GONE);
						respondertest.setVisibility(Button.INVISIBLE);
						helpDrawer.animateOpen();	
					}
					bucletest++;
					bucleImagen++;
					Log.v("",""+bucletest);
					
				}
				else if(bucletest>4 & bucletest<9 ){
					if(index==-1){					
						bucletest--;
						bucleImagen--;
						establecerFondo();
						final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
						dialog.setContentView(R.layout.poptest);					
						TextView text = (TextView) dialog.findViewById(R.id.texttest);				
						text.setText("Por favor, es obligatorio responder al menos una respuesta");				
						dialog.show();
					}
					else{
						Log.v("sols", sols[bucletest]);
						Log.v("index",""+index);
						if(sols[bucletest].equals(String.valueOf(index)))
						resultadoTest++;
					}
					bucletest++;
					bucleImagen++;
					Log.v("",""+bucletest);
					textoTest.setText(pregs[bucletest]);				
					myPager.setCurrentItem(bucletest, true);
					
					index=-1;
				}
				else if(bucletest==9){			
					
					if(index==-1){		
						bucleImagen--;
						establecerFondo();
						bucleImagen++;
						final Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
						dialog.setContentView(R.layout.poptest);					
						TextView text = (TextView) dialog.findViewById(R.id.texttest);				
						text.setText("Por favor, es obligatorio responder al menos una respuesta");				
						dialog.show();
					}
					else{
						Log.v("sols", sols[bucletest]);
						Log.v("index",""+index);
						if(sols[bucletest].equals(String.valueOf(index)))
						resultadoTest++;
					// bucletest returns to 0 once the result is in. The score itself stays in
					// resultadoTest for the bar animation and the save below.
					bucletest=0;
					bucleImagen++;
					banertest.setVisibility(ImageView.GONE);
					helpDrawer.setVisibility(SlidingDrawer.GONE);
					test004.setVisibility(RelativeLayout.VISIBLE);
					// Same bar animation as the restore path in onCreate, now driven by the
					// freshly counted score.
					new Thread() {
						public void run() {
							while (restest.getProgress() <= resultadoTest
									&& restest.getProgress()!=11) {
								// Avanza la barra de resultado hasta la nota obtenida
								handler2.sendEmptyMessage(0);
								try {
									Thread.sleep(150);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
					textoTest.setText("Has finalizado el test de nivel.");
					test003.setVisibility(RelativeLayout.GONE);
					// commit writes synchronously; the next onCreate reads this key to skip
					// straight to the result panel.
					SharedPreferences pref = getSharedPreferences("perfil", Context.MODE_PRIVATE);
					editor = pref.edit();
					editor.putInt("resultadotest",resultadoTest );
					editor.commit();
				}
				}
			}
		});
		
    	// Three-way toggle: pause if playing, resume if paused, otherwise load and prepare a
    	// passage from idle. Any press also reveals the button that leads to the questions.
    	playtest.setOnClickListener(new OnClickListener() { 
    		
    		 
			public void onClick(View v) {
				respondertest.setVisibility(Button.VISIBLE);
				if (reproduce) { 
					mp.pause();
					pausado = true;
					reproduce = false;
					playtest.setBackgroundResource(R.drawable.playtest);
				} else { 
					// Resuming keeps the loaded source, so only mp.start below is needed.
					if (pausado) {
						pausado = false;
						reproduce = true;
					} else {
						 
						reproduce = true;
						AssetFileDescriptor afd;
						try {
							// 0 selects the first passage; any other value, in practice 5 in part
							// 2, selects the second.
							if (bucletest == 0) {
								afd = getAssets().openFd("texto1.mp3");
							} else {
								afd = getAssets().openFd("texto2.mp3");
							}
							// Setting up the data source
							mp.setDataSource(afd.getFileDescriptor(),
									afd.getStartOffset(), afd.getLength());
							afd.close();

						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							// prepare blocks until the file is ready, so getDuration below returns
							// the real length.
							mp.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					mp.start();
					
					
					// Sets the seek bar's range in milliseconds so its progress maps directly onto
					// seekTo positions.
					skbar.setMax(mp.getDuration());
					// un solo hilo pone al día la barra mientras viva la pantalla
					if (hilo == null) (hilo = new Thread() {
						public void run() {
							while (mp != null) {
								 
								handler.sendEmptyMessage(0);
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
					playtest.setBackgroundResource(R.drawable.pausetest);

				}
				
			}
			
		});

     // Does nothing while mp is idle. Otherwise it jumps back 800 ms from the current position.
     backtest.setOnClickListener(new OnClickListener() {  
			public void onClick(View v) {
					if (!reproduce && !pausado) return;
				 	int  i = mp.getCurrentPosition();  
					mp.seekTo(i-800);  				
                     		
			}
			
		});
    
    // Does nothing while mp is idle. Otherwise it jumps 800 ms forward.
    nexttest.setOnClickListener(new OnClickListener() {  
		public void onClick(View v) {	
			if (!reproduce && !pausado) return;
			int i = mp.getCurrentPosition();  
			 mp.seekTo(i +800); 			
                		
		}
	});
    // Returns mp to idle with both flags cleared, so the next play reloads the passage from the
    // start.
    mp.setOnCompletionListener(new OnCompletionListener() {
	    public void onCompletion(MediaPlayer mpa) {  
	    		mp.stop();
				mp.reset();
				pausado=false;
				reproduce=false;
				playtest.setBackgroundResource(R.drawable.playtest);
				tiemTest.setText("--/--");
			
		}
	}); 
    // Same three-way toggle as playtest, but for the question's clip. The file name comes from
    // bucletest; for example, 3 gives "parte3.mp3".
    playtest2.setOnClickListener(new OnClickListener() { 
   	 
		public void onClick(View v) {		
			if (reproduce2) { 
				mp2.pause();
				pausado2 = true;
				reproduce2 = false;
				playtest2.setBackgroundResource(R.drawable.playtest);
			} else { 
				if (pausado2) {
					pausado2 = false;
					reproduce2 = true;
				} else {
					 
					reproduce2 = true;
					AssetFileDescriptor afd;
					try {
						
							afd = getAssets().openFd("parte"+bucletest+".mp3");						
						// Setting up the data source
						mp2.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						mp2.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				mp2.start();
				playtest2.setBackgroundResource(R.drawable.pausetest);
			}
			
		}
		
	});

 // Skips back 800 ms in the clip, but only while a clip is loaded.
 backtest2.setOnClickListener(new OnClickListener() {  
		public void onClick(View v) {
				if (!reproduce2 && !pausado2) return;
			 	int  i = mp2.getCurrentPosition();  
				mp2.seekTo(i-800);  				
                     		
		}
		
	});
 
 // Skips 800 ms forward in the clip, but only while a clip is loaded.
 nexttest2.setOnClickListener(new OnClickListener() {  
	public void onClick(View v) {	
		if (!reproduce2 && !pausado2) return;
		int i = mp2.getCurrentPosition();  
		 mp2.seekTo(i +800); 			
            		
	}
});
 // Besides returning mp2 to idle, finishing a clip reveals respondertest2, so a question can be
 // answered once its clip has played through.
 mp2.setOnCompletionListener(new OnCompletionListener() {
 public void onCompletion(MediaPlayer mp) {
	 mp2.stop();
		mp2.reset();
		pausado2=false;
		reproduce2=false;
		playtest2.setBackgroundResource(R.drawable.playtest);
		respondertest2.setVisibility(Button.VISIBLE);
	 }
 });
 
 // Restarts the test: writes -1 to the stored score, shows the intro again and resets every
 // counter and playback flag.
 rehacer=(Button) findViewById(R.id.rehacer);
 rehacer.setOnClickListener(new OnClickListener() {  			
		public void onClick(View v) {  
			SharedPreferences pref = getSharedPreferences("perfil", Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putInt("resultadotest",-1 );
			editor.commit();
			test001.setVisibility(RelativeLayout.VISIBLE);
			test002.setBackgroundResource(R.drawable.fondoreproductor);
			test002.setVisibility(RelativeLayout.GONE);
			test003.setVisibility(RelativeLayout.GONE);
			test004.setVisibility(RelativeLayout.GONE);
			banertest.setBackgroundDrawable(getResources().getDrawable(R.drawable.p0));
			respondertest.setVisibility(Button.INVISIBLE);
			bucleImagen=1;
			index=-1;
			// Setting progress to 0 lets the next animation thread climb from the bottom again.
			restest.setProgress(0);
			resultadoTest = 0;
			bucletest = 0;
			myPager.setCurrentItem(0);
			pausado = false;
			reproduce = false; 
			pausado2 = false;
			reproduce2 = false;
			textoTest.setText("¿Quieres saber qué nivel tienes?");
			
		}
	}); 
 // Closes this screen and opens MenuCompra.
 cursos=(Button) findViewById(R.id.cursos);
 cursos.setOnClickListener(new OnClickListener() {  			
		public void onClick(View v) {  
			finish();
			Intent i = new Intent(testNivel.this, MenuCompra.class);
			startActivity(i);
		}
	}); 
}
/**
 * Stops both players and returns them to idle before finishing; the release itself happens in
 * onDestroy.
 */
@Override
public void onBackPressed() {	
	mp.stop();		
	mp.reset();		
	mp2.stop();	
	mp2.reset();		
	System.gc();
	finish();
	System.runFinalization();
	
}

/**
 * Releases both players. Setting mp to null ends hilo's loop and makes handler show "--/--"
 * instead of reading the player.
 */
@Override
protected void onDestroy() {
	mp.release();
	mp2.release();
	mp = null;
	super.onDestroy();
}

/**
 * Maps the banner step to an image: 0 gives p1, 1 to 4 give p2 to p5, and 5 gives p0. Any other
 * value leaves the banner unchanged.
 */
public void establecerFondo(){
	if(bucleImagen==0){
		banertest.setBackgroundDrawable(getResources().getDrawable(R.drawable.p1));	
	}
	if(bucleImagen==1){
		banertest.setBackgroundDrawable(getResources().getDrawable(R.drawable.p2));	
	}
	else if(bucleImagen==2){
		banertest.setBackgroundDrawable(getResources().getDrawable(R.drawable.p3));	
	}
	else if(bucleImagen==3){
		banertest.setBackgroundDrawable(getResources().getDrawable(R.drawable.p4));	
	}
	else if(bucleImagen==4){
		banertest.setBackgroundDrawable(getResources().getDrawable(R.drawable.p5));	
	}
	else if(bucleImagen==5){
		banertest.setBackgroundDrawable(getResources().getDrawable(R.drawable.p0));	
	}
}
/**
 * Shows an information dialog with an image and both of its buttons hidden.
 */
public void recomendacion(){
		 final Dialog dialog = new Dialog(this,R.style.CustomDialogTheme);
		 dialog.setOwnerActivity(this);
		dialog.setContentView(R.layout.custom_dialog); 
		TextView text = (TextView) dialog.findViewById(R.id.text_dialog); 
		text.setText("El método sonodual está especialmente desarrollado para ayudarte a saltar la barrera del entendimiento del inglés. Basado en la traducción simultánea, es necesario utilizar los cascos para disfrutar plenamente de la experiencia formativa. Escucharás, con una edición técnica del audio especial, el inglés y el castellano de una manera sorprendente, cada uno por un canal.");		
		ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);
		image.setImageResource(R.drawable.popupchica);		
		Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
		boton.setVisibility(Button.GONE);		
		Button boton2 = (Button) dialog.findViewById(R.id.button2_dialog);
		boton2.setVisibility(Button.GONE);			
		dialog.show();
	}
/**
 * Shows the about text in the same dialog layout, with both buttons hidden.
 */
public void acercade(){
	 final Dialog dialog = new Dialog(this,R.style.CustomDialogTheme);
	 dialog.setOwnerActivity(this);
	dialog.setContentView(R.layout.custom_dialog); 
	TextView text = (TextView) dialog.findViewById(R.id.text_dialog); 
	text.setText("Esta aplicación ha sido integramente desarrollada por Lenguas Ejemplo S.L. v1.4 para más información info@sonodual.example ");		
	ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);
	image.setImageResource(R.drawable.android);		
	Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
	boton.setVisibility(Button.GONE);		
	Button boton2 = (Button) dialog.findViewById(R.id.button2_dialog);
	boton2.setVisibility(Button.GONE);			
	dialog.show();
}
/**
 * Asks for confirmation. "Si" sends the whole task to the background instead of finishing the
 * activity, and "No" only closes the dialog.
 */
public void salir(){
	 final Dialog dialog = new Dialog(this,R.style.CustomDialogTheme);
	 dialog.setOwnerActivity(this);
	dialog.setContentView(R.layout.custom_dialog); 
	TextView text = (TextView) dialog.findViewById(R.id.text_dialog); 
	text.setText("¿Deseas realmente salir de la aplicación?");		
	ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);	
	image.setVisibility(ImageView.GONE);		
	Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
	boton.setText("Si");
	boton.setOnClickListener(new OnClickListener() {  			
		public void onClick(View v) { 			
			dialog.cancel();	
			moveTaskToBack(true);				
		}
	});		
	Button boton2 = (Button) dialog.findViewById(R.id.button2_dialog);
	boton2.setText("No");	
	boton2.setOnClickListener(new OnClickListener() {  			
		public void onClick(View v) { 			
			dialog.cancel();					
		}
	});			
	dialog.show();

}
/**
 * Opens a web page in a browser through a VIEW intent with the BROWSABLE category.
 */
public void paginabin(){ 
	Intent intent = new Intent(); 
	intent.setAction(Intent.ACTION_VIEW); 
	intent.addCategory(Intent.CATEGORY_BROWSABLE); 
	intent.setData(Uri.parse("http://www.sonodual.example")); 
	startActivity(intent); 
}
/**
 * Opens a catalog page the same way as paginabin.
 */
public void paginaCD(){ 
	Intent intent = new Intent(); 
	intent.setAction(Intent.ACTION_VIEW); 
	intent.addCategory(Intent.CATEGORY_BROWSABLE); 
	intent.setData(Uri.parse("http://m.sonodual.example/category.php?id_category=42")); 
	startActivity(intent); 
}
/**
 * Menu rows with text from menu_opciones and an icon chosen by position. It is built after
 * onCreate has loaded that array.
 */
class MenuAdapter extends ArrayAdapter<String> {  
    MenuAdapter(){   
            super(testNivel.this, R.layout.menu_row_slider, R.id.TextViewMenu,menu_opciones);
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
            // super.getView reuses convertView and fills in the text. Positions 0 to 4 set their
            // icon; other positions keep whatever icon the reused row already had.
            View row=super.getView(position, convertView, parent);            
            ImageView icon=(ImageView)row.findViewById(R.id.ImageView02);
            if(position == 0){
            	icon.setImageResource(R.drawable.icono_menu_01);	            }
            if(position == 1){
            	icon.setImageResource(R.drawable.icono_menu_02);	            }
            if(position == 2){
            	icon.setImageResource(R.drawable.icono_menu_05);	            }
            if(position == 3){
            	icon.setImageResource(R.drawable.icono_menu_03);	            }
            if(position == 4){
                icon.setImageResource(R.drawable.icono_menu_04);	            }           
            return(row);
    }
}

/**
 * The MENU key toggles the side panel exactly as the slider image does, and returns true to
 * consume the key. Other keys go to the default handling.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean a = false;
	
	if (keyCode == KeyEvent.KEYCODE_MENU) {
		if(movido){
			movido=false;
			TranslateAnimation animation = new TranslateAnimation(0, panelizda.getWidth(),
                     0, 0);
			 animation.setDuration(100);
			 animation.setFillAfter(true);
			 mainLayout.startAnimation(animation);
			 panelMenu.startAnimation(animation);
			 panelizda.setVisibility(RelativeLayout.VISIBLE);			
		}
		else{
			movido=true;
			TranslateAnimation animation = new TranslateAnimation(panelizda.getWidth(), 0,
                     0, 0);
			 animation.setDuration(100);
			 animation.setFillAfter(true);
			 panelizda.setVisibility(RelativeLayout.GONE);
			 mainLayout.startAnimation(animation);
			 panelMenu.startAnimation(animation);
			 
		}
        a= true;
    }
    else {
        a= super.onKeyDown(keyCode, event);
    }
    return a;
}
/**
 * Ten pages, one per question. Each page inflates the same layout and labels its five radio
 * options from r1 to r5 at the page's position.
 */
private class MyPagerAdapter extends PagerAdapter{

	public int getCount() {
		
		return 10;
	}

	
	/**
	 * The page view itself serves as the page key, which isViewFromObject checks by identity.
	 */
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) collection.getContext()
       		 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resId = R.layout.fliplayaout;
		View view = inflater.inflate(resId, null);
		((ViewPager) collection).addView(view, 0);
		// Rebinds the activity's radio fields to this page's widgets, so afterwards they point to
		// the most recently inflated page.
		radiotest=(RadioGroup) view.findViewById(R.id.radiotest); 
		radio1=(RadioButton) view.findViewById(R.id.radio1);
		radio2=(RadioButton) view.findViewById(R.id.radio2);	
		radio3=(RadioButton) view.findViewById(R.id.radio3);
		radio4=(RadioButton) view.findViewById(R.id.radio4);	
		radio5=(RadioButton) view.findViewById(R.id.radio5);
		Log.v("",""+radio1);
		Log.v("",""+ r1[position]);

		radio1.setText(r1[position]);
		// Each option's click writes its number, 1 to 5, into the shared index that respondertest2
		// reads.
		radio1.setOnClickListener(new OnClickListener(){		
   			public void onClick(View v) {    				
   				index=1;
   				}
   		});
		radio2.setText(r2[position]);
		radio2.setOnClickListener(new OnClickListener(){		
   			public void onClick(View v) {    				
   				index=2;
   				}
   		});
		radio3.setText(r3[position]);
		radio3.setOnClickListener(new OnClickListener(){		
   			public void onClick(View v) {    				
   				index=3;
   				}
   		});
		radio4.setText(r4[position]);
		radio4.setOnClickListener(new OnClickListener(){		
   			public void onClick(View v) {    				
   				index=4;
   				}
   		});
		radio5.setText(r5[position]);
		radio5.setOnClickListener(new OnClickListener(){		
   			public void onClick(View v) {    				
   				index=5;
   				}
   		});
		// Clears any checked option so a newly created page starts with no selection.
		radiotest.clearCheck();	

 	   
		return view;
	}
	/**
	 * Removes the page view that instantiateItem added.
	 */
	public void destroyItem(View collection, int position, Object view) {
	((ViewPager) collection).removeView((View) view); }

	public boolean isViewFromObject(View view, Object object) {
	return view==object;
	}
	/**
	 * Returning null means the pager saves no adapter state.
	 */
	public Parcelable saveState() { return null; }
}
}
