/*
 * Shows the lesson menu for one course. onCreate reads the course number, lesson index and title
 * from the launching intent, loads that course's module names and titles from string-array
 * resources, and decodes one cover PNG per module from app-specific external storage. The covers
 * fill a cover-flow gallery. The arrow buttons, the gallery's selection listener and the cover
 * adapter all share one selected index, and each of them resizes covers and refreshes the current
 * title and resource. An icon list launches the introduction or one of two player modes for that
 * selection. A side panel, toggled by an image or the menu key, opens dialogs, web pages or the
 * exit prompt.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;

public class MenuModulo extends Activity {

	/**
	 * One decoded cover per module, in the same order and of the same length as modulos, so a
	 * gallery position indexes both arrays.
	 */
	private Bitmap[] mCovers;
	private String[] modulos;
	/**
	 * Starts from the intent extras and is then overwritten by every cover-flow selection; it is
	 * sent on to the activities launched from the icon list.
	 */
	private String titulo_actual;
	private String recurso_actual;
	private String [] titulosactules;
	private String rutaCursos;
	private AdView adView;
	/**
	 * Header labels indexed by curso-1, so curso 1 shows the first entry.
	 */
	private String [] nivelcurso;//Niveles
	/**
	 * Lesson index from the intent; it sets the first selected cover and is passed on unchanged
	 * when a player or introduction is launched.
	 */
	private int leccion;
	private int curso;
	/**
	 * Gallery position of the enlarged cover, written by both arrow buttons and the selection
	 * listener and read by ImageAdapter.getView to size each cover.
	 */
	private int selected;
	private ImageButton ant,sig;
	private static String[] menu;	
	private Resources res;
	private ListView lv,lv2;
	private ImageView menuslider;
	private ImageView menuslideratras;
	private static String[] menu_opciones;
	private RelativeLayout mainLayout;
	/**
	 * True while the side panel is closed; the menu image and the menu key flip it on each toggle.
	 */
	private boolean movido=true;
	private RelativeLayout panelizda;
	private RelativeLayout panelMenu;
    /**
     * Parallel to titulos and indexed by curso-1, so curso 4 picks "business_basico" and
     * "business_basico_titulos".
     */
    private String [] cursos={"general_basico", "general_intermedio","general_avanzado", "business_basico","business_intermedio","business_avanzado"};
    private String [] titulos={"general_basico_titulos", "general_intermedio_titulos","general_avanzado_titulos", "business_basico_titulos","business_intermedio_titulos","business_avanzado_titulos"};
    private TextView titulo,titulo2;
    private CoverFlow coverFlow;
    
    
    @Override
    protected void onDestroy() {
      // Destroyed before super.onDestroy so the banner's resources go away while the activity
      // still exists.
      if (adView != null) {
        adView.destroy();
      }
      super.onDestroy();
    }    
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


	 	  super.onCreate(savedInstanceState);
	 	  
	 	  setContentView(R.layout.mainmodulo);

	 	 // Create the adView
     
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        // Add the adView to it
        
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.media_ad2);
        
        
        // The banner spans the container's width, takes only its own height and sits on the
        // container's bottom edge.
        RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

                rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                
	 	layout.addView(adView,rLParams );
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());

         
		titulo=(TextView)this.findViewById(R.id.Titulo);
		titulo2=(TextView)this.findViewById(R.id.Titulo2);
		lv = (ListView) findViewById(R.id.ListView01);
		lv2 = (ListView) findViewById(R.id.ListView02);
		//Get Bundle para saber el índice del curso.
		overridePendingTransition(0, R.anim.fadeout);
		// Expects the extras "titulo", "recursos", "leccion" and "curso", where curso is 1-based;
		// the six entries in cursos allow 1 to 6.
		Bundle extras = getIntent().getExtras();
		titulo_actual=extras.getString("titulo");
		recurso_actual=extras.getString("recursos");
		leccion=extras.getInt("leccion");
		curso=extras.getInt("curso");
		// Leemos desde res los niveles 
    	res = getResources(); 
    	nivelcurso = res.getStringArray(R.array.modulos_compra);
    	menu = res.getStringArray(R.array.menu_audios_array);
    	menu_opciones= res.getStringArray(R.array.menu_opciones);
    	
    	// Resolves the array resource by its name string, so the names in cursos and titulos must
    	// match array names in the resources.
    	int arrayint = getResources().getIdentifier(cursos[curso-1], "array", getPackageName());
    	int arrayint2 = getResources().getIdentifier(titulos[curso-1], "array", getPackageName());
    	modulos = res.getStringArray(arrayint);
    	titulosactules= res.getStringArray(arrayint2);
    	
    	// Leemos desde el dispositivo los covers bitmap
    	File directorio= getApplicationContext().getExternalFilesDir("Cursos");
    	rutaCursos=directorio.toString();
    	// For curso 2 each cover is read from <external files>/Cursos/CCHES002/covers/<module
    	// name>.png; decodeFile gives null for a file it cannot decode, and that slot stays null.
    	mCovers= new Bitmap[modulos.length];
    	for(int j=0; j<=modulos.length-1; j++){
    		File ficheroImagen= new File(rutaCursos+"/CCHES00"+curso+"/covers/"+modulos[j]+".png");
    		Log.v("", ficheroImagen.toString());
    		mCovers[j]=BitmapFactory.decodeFile(ficheroImagen.toString());
    	}
    	
    	selected=leccion;
    	// Los botones del coverflow y el listener
    	
    	ant=(ImageButton)findViewById(R.id.anteriorslider);
    	// The children given by getChildAt only cover the visible part of the gallery, so each
    	// position is shifted by getFirstVisiblePosition. With first visible 3 and selected 5, the
    	// selected cover is child 2.
    	ant.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// getChildAt cuenta desde la primera portada a la vista, no desde la primera del curso
    			int primero=coverFlow.getFirstVisiblePosition();

    			
    			// Stops at the first cover instead of going to -1.
    			if(selected<=0){
    				selected=0;

    			}else{
    				selected=selected-1;
    			}	
    			// Middle covers: both neighbours shrink to 120 and the new selection grows to 320.
    			// With 10 modules this covers positions 1 to 7.
    			if(selected>=1 && selected<modulos.length-2){ 
    				if (coverFlow.getChildAt(selected-1-primero)!=null){
        				coverFlow.getChildAt(selected-1-primero).setLayoutParams(new Gallery.LayoutParams(120,120));
        			}

        			if (coverFlow.getChildAt(selected+1-primero) !=null){
        				coverFlow.getChildAt(selected+1-primero).setLayoutParams(new Gallery.LayoutParams(120,120));
        			}
        				coverFlow.getChildAt(selected-primero).setLayoutParams(new Gallery.LayoutParams(320,320));  
        				coverFlow.setSelection(selected, true);
        				coverFlow.invalidate();
        				
    			}else if(selected>=modulos.length-2){
    				if (coverFlow.getChildAt(selected-primero)!=null){
        				coverFlow.getChildAt(selected-primero).setLayoutParams(new Gallery.LayoutParams(320,320));
        				coverFlow.setSelection(selected, true);
        				coverFlow.invalidate();
    				}else{
    					View element=coverFlow.getAdapter().getView(selected, null, null);
    					element.setLayoutParams(new Gallery.LayoutParams(320,320));
    					coverFlow.setSelection(selected, true);
        				coverFlow.invalidate();
    				}
    				
    			}else if (selected<=0){
    				if (coverFlow.getChildAt(selected+1-primero) !=null){
        				coverFlow.getChildAt(selected+1-primero).setLayoutParams(new Gallery.LayoutParams(120,120));
        			}
        				coverFlow.getChildAt(selected-primero).setLayoutParams(new Gallery.LayoutParams(320,320));
        				coverFlow.setSelection(selected, true);
        				coverFlow.invalidate();
    			}
    			
    			
    			// Keeps the subtitle and the values passed to the launched activities in step with
    			// the new selection.
    			titulo2.setText(titulosactules[selected]);
    			recurso_actual=modulos[selected];
    			titulo_actual=titulosactules[selected];
    			
    		}
    	});
    	sig=(ImageButton)findViewById(R.id.posteriorslider);
    	sig.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			int primero=coverFlow.getFirstVisiblePosition();
    			
    			// mCovers.length equals modulos.length, so this clamps at the last module. With 10
    			// modules, moving from 8 gives 9 and a second press stays at 9.
    			if(selected>=mCovers.length-1){
    				selected=modulos.length-1;
    			}else{
    				selected=selected+1;
    			}
    				
    			// With 10 modules this covers positions up to 8; only position 9 reaches the
    			// last-cover branch.
    			if(selected<=modulos.length-2){
    				if (coverFlow.getChildAt(selected-1-primero)!=null){
        				coverFlow.getChildAt(selected-1-primero).setLayoutParams(new Gallery.LayoutParams(120,120));
        			}

        			if (coverFlow.getChildAt(selected+1-primero) !=null){
        				coverFlow.getChildAt(selected+1-primero).setLayoutParams(new Gallery.LayoutParams(120,120));
        			}
        				coverFlow.getChildAt(selected-primero).setLayoutParams(new Gallery.LayoutParams(320,320));
        				coverFlow.setSelection(selected, true);
        				coverFlow.invalidate();
        				
    			}else if(selected==modulos.length-1){
    				if (coverFlow.getChildAt(selected-1-primero)!=null){
        				coverFlow.getChildAt(selected-1-primero).setLayoutParams(new Gallery.LayoutParams(120,120));
        			}
    				if (coverFlow.getChildAt(selected-primero)!=null){
        				coverFlow.getChildAt(selected-primero).setLayoutParams(new Gallery.LayoutParams(320,320));
        				coverFlow.setSelection(selected, true);
        				coverFlow.invalidate();
    				}else{
    					View element=coverFlow.getAdapter().getView(selected, null, null);
    					element.setLayoutParams(new Gallery.LayoutParams(320,320));
    					coverFlow.setSelection(selected, true);
        				coverFlow.invalidate();
    				}
    			}
    			titulo2.setText(titulosactules[selected]);
    			recurso_actual=modulos[selected];
    			titulo_actual=titulosactules[selected];
    		}
    	});
    	
    	  //Ancho de pantalla: en pantallas estrechas los botones del coverflow no responden
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.v("", dm.widthPixels+"");
        
        // Below 720 pixels wide the arrows are made unclickable, leaving selection to swipes and
        // taps on the gallery.
        if(dm.widthPixels<720){
        	ant.setClickable(false);
        	sig.setClickable(false);
        }
    	
        // Coverflow opciones
        
        
        coverFlow = (CoverFlow) findViewById(R.id.coverflow);
        // The ImageAdapter constructor sizes its array from mCovers, so it must run after the
        // decode loop. The arrow listeners read coverFlow only when clicked, so assigning it here
        // after them is enough.
        coverFlow.setAdapter(new ImageAdapter(this));
        // Negative spacing makes neighbouring covers overlap by 30 pixels.
        coverFlow.setSpacing(-30);
        coverFlow.setSelection(selected, true);
        coverFlow.setAnimationDuration(1000);

        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
        
        // Gallery selections, including the one set just above, pass through here and reset
        // selected, the cover sizes and the titles.
        coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Updating selected first lets later getView calls draw this position at full
				// size.
				selected=position;
				int primero=coverFlow.getFirstVisiblePosition();
	
				if (coverFlow.getChildAt(position-1-primero)!=null){
					coverFlow.getChildAt(position-1-primero).setLayoutParams(new Gallery.LayoutParams(120,120));
    			}

    			if (coverFlow.getChildAt(position+1-primero) !=null){
    				coverFlow.getChildAt(position+1-primero).setLayoutParams(new Gallery.LayoutParams(120,120));
    			}
				// view is the newly selected child itself, so no offset by the first visible
				// position is needed.
				view.setLayoutParams(new Gallery.LayoutParams(320,320));
				coverFlow.invalidate();
				titulo2.setText(titulosactules[selected]);
				recurso_actual=modulos[position];
				titulo_actual=titulosactules[position];
				
			
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        	
        });
        
        
        // Fin coverflow 
        
        titulo.setText(nivelcurso[curso-1]);
        // Shows the intent title until the first selection event replaces it.
        titulo2.setText(titulo_actual);
        
		// IconicAdapter and MenuAdapter read the static menu arrays in their constructors, so
		// those arrays must be loaded above first.
		lv.setAdapter(new IconicAdapter());
		lv.setTextFilterEnabled(true);
		lv.setDividerHeight(15);
		// On screens 400 pixels wide or less the gap between entries shrinks from 15 to 10.
		if(dm.widthPixels<=400){
			lv.setDividerHeight(10);
		}
		// Row taps are empty here; launches happen through the icon listener set in
		// IconicAdapter.getView.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	

			}
		});
		lv2.setAdapter(new MenuAdapter());
		lv2.setDividerHeight(1);
		lv2.setTextFilterEnabled(true);
		//			Menu slider
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				
				// Positions follow the order of menu_opciones and the icons set by MenuAdapter.
				switch(position){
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
				default: break;
				
					
				
			}

            }
        });
		panelizda=(RelativeLayout)findViewById(R.id.panelizda);  
		// Starts hidden to match movido being true.
		panelizda.setVisibility(View.INVISIBLE);
		menuslider=(ImageView)findViewById(R.id.menuslider) ;
		menuslideratras=(ImageView)findViewById(R.id.menusliderizda);
		mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		panelMenu = (RelativeLayout)findViewById(R.id.panelmenu);
		menuslider.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(movido){
					movido=false;
		   	        // Slides the main layout and menu panel right by the panel's width over 100
		   	        // ms. fillAfter holds them there, since the animation moves only their
		   	        // drawing, not their layout.
		   	        TranslateAnimation animation = new TranslateAnimation(0,panelizda.getWidth() ,0 ,0 ); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
		   	        animation.setDuration(100);  // animation time
		   	        animation.setFillAfter(true); // if fillAfter is false, the view will  jump back to its initial position.
		   	        mainLayout.startAnimation(animation);
		   	     panelMenu.startAnimation(animation);
		   	      panelizda.setVisibility(View.VISIBLE); 
		   		}else{
		   			movido=true;
		   			TranslateAnimation animation = new TranslateAnimation(panelizda.getWidth(),0 ,0 ,0 ); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
			   	    animation.setDuration(100);  // animation time
			   	     animation.setFillAfter(true); // if fillAfter is false, the view will  jump back to its initial position.
			   	  panelizda.setVisibility(View.GONE);
			   	  mainLayout.startAnimation(animation);
			   	  panelMenu.startAnimation(animation);
		   		}
			}
		}));
		// Only ever closes the panel, whatever state it is in.
		menuslideratras.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					movido=true;
		   			TranslateAnimation animation = new TranslateAnimation(panelizda.getWidth(),0 ,0 ,0 ); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
			   	    animation.setDuration(100);  // animation time
			   	     animation.setFillAfter(true); // if fillAfter is false, the view will  jump back to its initial position.
			   	  panelizda.setVisibility(View.GONE);
			   	  mainLayout.startAnimation(animation);
			   	  panelMenu.startAnimation(animation);

			}
		}));
		
		
    }
    
    
    @Override
	protected void onPause() {
		super.onPause();	
	}
	//Menu Principal
	
	class IconicAdapter extends ArrayAdapter<String> {

		IconicAdapter() {
        // Rows use menu_row2 with the label in TextViewMenu and one entry per item of menu.
        super(MenuModulo.this, R.layout.menu_row2, R.id.TextViewMenu, menu);
		}

        public View getView(final int position,View convertView, ViewGroup parent) {
		
        View row = super.getView(position, convertView, parent);
		ImageView icon=(ImageView)row.findViewById(R.id.ImageView02);
		// matches needs the whole label to equal the text, so any label that differs keeps the
		// layout's own icon.
		if (menu[position].matches("Introducción castellano")){icon.setImageResource(R.drawable.vbaselinelist);}
		if (menu[position].matches("Lección en Chino")){icon.setImageResource(R.drawable.vingleslist);}
		if (menu[position].matches("Método Binaurality")){icon.setImageResource(R.drawable.vbinaurallist);}
		
		// position is final so that this listener, made for each row, launches the activity for
		// its own row.
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			switch(position){
				case 0:{
					Intent i= new Intent(MenuModulo.this, Introduccion.class);
					// leccion keeps the value from launch, while titulo and recurso carry the
					// current cover selection.
					i.putExtra("leccion",leccion);
					i.putExtra("curso", curso);
					i.putExtra("titulo", titulo_actual);
					i.putExtra("recurso", recurso_actual);
					startActivity(i);
					break;
				}
				case 1: {
					Intent i= new Intent(MenuModulo.this, Reproductorbin.class);
					// CLEAR_TOP brings back an existing player from the stack instead of stacking
					// a second one.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The two player entries differ only in this flag: true from the second row,
					// false from the third.
					i.putExtra("version", true);
					i.putExtra("leccion",leccion);
					i.putExtra("curso", curso);
					i.putExtra("titulo", titulo_actual);
					i.putExtra("recurso", recurso_actual);
					startActivity(i);
					break;
				}
				case 2: {
					Intent i= new Intent(MenuModulo.this, Reproductorbin.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("version", false);
					i.putExtra("leccion",leccion);
					i.putExtra("curso", curso);
					i.putExtra("titulo", titulo_actual);
					i.putExtra("recurso", recurso_actual);
					startActivity(i);
					break;
				}
			
				}
			
			}
		});

        return(row);
	}
	}
    
    public void experiencia(){
    	Intent in = new Intent(this,Experiencia.class);
    	this.startActivity(in);
    }
    
	/**
	 * Information dialog with both buttons hidden, showing a fixed text and image.
	 */
	public void recomendacion(){

	
		final Dialog dialog = new Dialog(this,R.style.CustomDialogTheme);

        dialog.setOwnerActivity(this);
        dialog.setContentView(R.layout.custom_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText("El método binaurality está especialmente desarrollado para ayudarte a saltar la barrera del entendimiento del inglés. Basado en la traducción simultánea, es necesario utilizar los cascos para disfrutar plenamente de la experiencia formativa. Escucharás, con una edición técnica del audio especial, el inglés y el castellano de una manera sorprendente, cada uno por un canal.");

        ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);
        image.setImageResource(R.drawable.popupchica);
        
        Button boton = (Button)dialog.findViewById(R.id.button1_dialog);
        boton.setVisibility(View.GONE);
        
        Button boton2 = (Button)dialog.findViewById(R.id.button2_dialog);
        boton2.setVisibility(View.GONE);

        dialog.show();
	}
	
	/**
	 * Same dialog layout as recomendacion with another text and image; both buttons are hidden.
	 */
	public void acercade(){
        final Dialog dialog = new Dialog(this,R.style.CustomDialogTheme);

        dialog.setOwnerActivity(this);
        dialog.setContentView(R.layout.custom_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText("Esta aplicación ha sido integramente desarrollada por Editorial Ejemplo S.L. v1.4 para más información info@editorial-ejemplo.example ");

        ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);      
        image.setImageResource(R.drawable.android);
        Button boton = (Button)dialog.findViewById(R.id.button1_dialog);
        boton.setVisibility(View.GONE);
        
        Button boton2 = (Button)dialog.findViewById(R.id.button2_dialog);
        boton2.setVisibility(View.GONE);

        dialog.show();
}
	
	/**
	 * Yes closes the dialog and sends the whole task to the background with moveTaskToBack, which
	 * leaves the activity alive. No only closes the dialog.
	 */
	public void salir(){
        final Dialog dialog = new Dialog(this,R.style.CustomDialogTheme);

        dialog.setOwnerActivity(this);
        dialog.setContentView(R.layout.custom_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText("¿Deseas realmente salir de la aplicación?");

        ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);      
        image.setVisibility(View.GONE);
        
		Button boton = (Button)dialog.findViewById(R.id.button1_dialog);
		boton.setText("Si");
		boton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();             
				moveTaskToBack(true);
			}
		});
        
        Button boton2 = (Button)dialog.findViewById(R.id.button2_dialog);
        boton2.setText("No");
        boton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();             
				}
		});

        dialog.show();
}
	
	/**
	 * Opens the address in whatever browser handles ACTION_VIEW; startActivity throws if no app
	 * can handle it.
	 */
	public void paginabin(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://www.editorial-ejemplo.example"));
		startActivity(intent);
	}
	public void paginaCD(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://m.editorial-ejemplo.example/category.php?id_category=42"));
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    // The menu key runs the same toggle as the menu image, sharing the movido state.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	       if(movido){
	    	   movido=false;
	   	        TranslateAnimation animation = new TranslateAnimation(0,panelizda.getWidth() ,0 ,0 ); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
	   	        animation.setDuration(100);  // animation time
	   	        animation.setFillAfter(true); // if fillAfter is false, the view will  jump back to its initial position.
	   	        mainLayout.startAnimation(animation);
	   	     panelMenu.startAnimation(animation);
	   	      panelizda.setVisibility(View.VISIBLE); 
	   		}else{
	   			movido=true;
	   			TranslateAnimation animation = new TranslateAnimation(panelizda.getWidth(),0 ,0 ,0 ); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
		   	    animation.setDuration(100);  // animation time
		   	     animation.setFillAfter(true); // if fillAfter is false, the view will  jump back to its initial position.
		   	  panelizda.setVisibility(View.GONE);
		   	  mainLayout.startAnimation(animation);
		   	  panelMenu.startAnimation(animation);
	   			
	   		}		  	
	       // Returning true consumes the menu key; all other keys go to the default handling.
	       handled = true;
	    } else {
	        handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	}
	class MenuAdapter extends ArrayAdapter<String> {    
		MenuAdapter() {
			// Slider rows come from menu_opciones with the menu_row_slider layout.
			super(MenuModulo.this, R.layout.menu_row_slider, R.id.TextViewMenu, menu_opciones);
		}
		public View getView(int position,View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			ImageView icon=(ImageView)row.findViewById(R.id.ImageView02);
			// Icons are picked by position, so they stay aligned with the switch in the lv2 click
			// listener only while menu_opciones has this order.
			if (position==0){icon.setImageResource(R.drawable.icono_menu_01);}
			if (position==1){icon.setImageResource(R.drawable.icono_menu_02);}
			if (position==2){icon.setImageResource(R.drawable.icono_menu_05);}
			if (position==3){icon.setImageResource(R.drawable.icono_menu_03);}
			if (position==4){icon.setImageResource(R.drawable.icono_menu_04);}
			return(row);
		}
    }
	
	//Coverflow 
	
	public class ImageAdapter extends BaseAdapter {
	    
	    private Context mContext;
        private FileInputStream fis; 
        private ImageView mImages[];

        /**
         * Sized from mCovers when built, so a later change to the covers array is not reflected in
         * mImages.
         */
        public ImageAdapter(Context c) 
        {
	        mContext = c;
	        mImages= new ImageView[mCovers.length]; 
        }
       
        
        public int getCount() 
        {
        	return mCovers.length;
        }
        
        public Object getItem(int position) 
        {
			return position;
        }
        
        public long getItemId(int position) 
        {
			return position;
        }
        
        /**
         * A new ImageView is built on every call and convertView is ignored. The cover at selected
         * is drawn at 320 by 320 and all others at 120 by 120.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ImageView i = new ImageView(mContext);

            if(position==selected){
            	i.setImageBitmap(mCovers[position]);
                i.setLayoutParams(new Gallery.LayoutParams(320,320));
                i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }else{
            	i.setImageBitmap(mCovers[position]);
                i.setLayoutParams(new Gallery.LayoutParams(120,120));
                i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            ((BitmapDrawable)i.getDrawable()).setAntiAlias(true);

            return i;
        }
        /**
         * Halves with each step away from the centre: offset 0 gives 1, offset -2 gives 0.25.
         * Math.max keeps the result at 0 or above.
         */
        public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ offset) */ 
			return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
		}

    }
}
