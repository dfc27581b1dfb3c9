/*
 * Runs the app's main menu screen. onCreate sets up four things: the cover layout with a locked
 * sliding drawer, a side panel list of options, two buttons that open other screens, and a launch
 * counter kept in the "perfil" preferences that decides when to ask for a rating. A background
 * thread waits, then posts to a main-thread Handler that opens the drawer. The slider image, the
 * back arrow and the menu key all move the side panel and share the movido flag. When the device
 * is online and not yet registered, registrarWeb reads telephony values into fields and then
 * starts postBinaural, which posts them and stores the result as registrado.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class MenuPrincipal extends Activity {
  
  private Resources res;
  private ListView lv2;
  private String[] menu_opciones;
  private SlidingDrawer infoDrawer;
  private RelativeLayout panelizda, panelMenu;
  private ImageView menuslider, menuslideratras;
  private Button bttest, btcursos;
  private int _beta = 0;
  /**
   * cortar ends the drawer delay loop once the sleep finishes. movido is true while the side panel
   * is closed and the content sits in its normal place; each of the three panel controls reads or
   * flips it.
   */
  private boolean cortar = false, movido = true;
  String comprar;
  protected SharedPreferences.Editor editor;
  /**
   * Both are loaded from the "perfil" preferences in onCreate; rating counts launches and drives
   * the rating prompt.
   */
  private Integer registrado, rating;
  private RelativeLayout mainLayout;
  /**
   * Written by registrarWeb on a worker thread and copied by postBinaural's field initializers,
   * which run only after registrarWeb has finished.
   */
  private String imei, compania, soft;
  
  // Handler para el SlidingDrawer
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
  	  infoDrawer.animateOpen();
      }
  };
  
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.portada);

    // layout del SlidingDrawerView
    infoDrawer = (SlidingDrawer) findViewById(R.id.slidingPortada);
    // Locking stops the user from dragging the drawer; in this class it is opened only by the
    // handler's animateOpen call.
    infoDrawer.lock();

    // Opciones panel
    res = getResources();
    menu_opciones = res.getStringArray(R.array.menu_opciones);

    // The adapter reads menu_opciones in its constructor, so the array must be loaded before this
    // line.
    lv2 = (ListView) findViewById(R.id.ListView02);
    lv2.setAdapter(new MenuAdapter());
    lv2.setDividerHeight(1);
    lv2.setTextFilterEnabled(true);

    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

  	  @Override
  	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  		// Positions follow the order of the menu_opciones array, and MenuAdapter assigns icons by
  		// the same positions, so reordering the array means updating both switches; positions
  		// above 4 do nothing.
  		switch (position) {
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
  		}
  	  }
    });

    // INVISIBLE rather than GONE keeps the panel in the layout, so getWidth() can give the
    // distance to slide by.
    panelizda = (RelativeLayout) findViewById(R.id.panelizda);
    panelizda.setVisibility(View.INVISIBLE);
    menuslider = (ImageView) findViewById(R.id.menuslider);
    menuslideratras = (ImageView) findViewById(R.id.menusliderizda);
    panelMenu = (RelativeLayout) findViewById(R.id.panelmenu);
    
    menuslider.setOnClickListener(new View.OnClickListener() {

  	  @Override
  	  public void onClick(View v) {
  		// Open case: it slides the drawer and panelMenu right by the panel's width over 100 ms and
  		// shows the panel. setFillAfter keeps both views drawn at the shifted position once the
  		// animation ends. The else branch plays the reverse slide and hides the panel.
  		if (movido == true) {
  		  movido = false;
  		  TranslateAnimation animation = new TranslateAnimation(0.0f,panelizda.getWidth(), 0.0f, 0.0f);
          animation.setDuration(100);
          animation.setFillAfter(true);
          infoDrawer.startAnimation(animation);
          panelMenu.startAnimation(animation);
          panelizda.setVisibility(View.VISIBLE);
  		} else {
  		  movido = true;
  		  TranslateAnimation animation = new TranslateAnimation(panelizda.getWidth(),0.0f, 0.0f, 0.0f);
  		  animation.setDuration(100);
  		  animation.setFillAfter(true);
  		  panelizda.setVisibility(View.GONE);
          infoDrawer.startAnimation(animation);
          panelMenu.startAnimation(animation);
  		}
  	  }
    });
    
    menuslideratras.setOnClickListener(new View.OnClickListener() {

  	  @Override
  	  public void onClick(View v) {
  		// The back arrow always closes the panel and sets movido to true, whatever state the panel
  		// was in.
  		movido = true;
  		TranslateAnimation animation = new TranslateAnimation(panelizda.getWidth(),0.0f, 0.0f, 0.0f);
  		animation.setDuration(100);
  		animation.setFillAfter(true);
  		panelizda.setVisibility(View.GONE);
  		infoDrawer.startAnimation(animation);
  		panelMenu.startAnimation(animation);
  	  }
    });

    // Thread y hilo para el sliding
    new Thread() {
  	
  	  @Override
  	  public void run() {
  		// mientras que no hayan pasado los 1,6 sg seguimos con el hilo
  		while (cortar == false) {
  		  // The loop normally runs once: it sleeps 1600 ms, then sets cortar. If the sleep is
  		  // interrupted, cortar stays false and the full 1600 ms sleep starts again, so the drawer
  		  // only ever opens after one uninterrupted wait.
  		  try {
  			// dormimos 1,6 segundos
  			Thread.sleep(1600);
  			// y cambiamos el valor para que no lo vuelva a hacer
  			cortar = true;
  		  } catch (InterruptedException e) {
  			e.printStackTrace();
  		   }
  		}
  		// Enviamos el mensaje
  		handler.sendEmptyMessage(0);
  	    }
    }.start();
    
    // Codigo para los dos botones.
    
    bttest = (Button) findViewById(R.id.portest);
	bttest.setOnClickListener(new View.OnClickListener() {
	  public void onClick(View v) {
		Intent i = new Intent(MenuPrincipal.this, testNivel.class);
        startActivity(i);
    }
	});
	
    
	btcursos = (Button) findViewById(R.id.porCursos);
	btcursos.setOnClickListener(new View.OnClickListener() {
	  public void onClick(View v) {
		Intent i = new Intent(MenuPrincipal.this, MenuCompra.class);
		startActivity(i);
	}
	});
    
	// Trace of the rating counter: a stored 0 becomes 1 with no dialog. A stored 1, 2 or 3 is
	// raised by one in memory and handed to ratetheapp, which saves it and shows the prompt. Any
	// value of 4 or more shows nothing, so stored values 1 to 3 trigger the prompt on three
	// launches. "Ahora" or a tap on the image stores 5, which stops the prompts; "Más tarde"
	// stores 0, which restarts the cycle.
	SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
	registrado = settings.getInt("registrado", 0);
	rating = settings.getInt("rating", 0);
	if (rating < 4) {
		if (rating == 0) {
			editor = settings.edit();
	        editor.putInt("rating", 1);
	        editor.commit();
		} else {
			rating = rating+1;
			ratetheapp();
		}
	}
	
	

	// A stored 1 is treated like 0 and retried. 3, which postBinaural writes on success, skips
	// registration, and so does any other value. Registration also needs a network connection.
	if (registrado == 1) registrado=0;
	if (registrado == 0 && isOnline() == true) new registrarWeb().execute();
	
 }
  
  
  public void ratetheapp() {
	// The dialog uses the shared custom_dialog layout with two buttons and an image.
	final Dialog dialog = new Dialog(MenuPrincipal.this, R.style.CustomDialogTheme);
	dialog.setOwnerActivity(MenuPrincipal.this);
	dialog.setContentView(R.layout.custom_dialog);
	TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
	text.setText("Evalúa Escucha y Aprende Inglés\n\nSi ya la has probado te agradecemos una evaluación en el Android Market!!");
	ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);
	image.setImageResource(R.drawable.tienda_pres);
	
	// Touching the image does the same as "Ahora"; returning true consumes the event so the dialog
	// is not touched again after it is dismissed.
	image.setOnTouchListener(new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
			editor = settings.edit();
	        editor.putInt("rating", 5);
	        editor.commit();
			Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.app.EAchinoesp"));
			startActivity(goToMarket);
		    dialog.dismiss();
			return true;
		}
	});
		
		
	Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
	boton.setText("Ahora");
	boton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
			editor = settings.edit();
	        editor.putInt("rating", 5);
	        editor.commit();
			Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.app.EAchinoesp"));
			startActivity(goToMarket);
		    dialog.dismiss();
		}
	});
	
	
	Button boton2 = (Button) dialog.findViewById(R.id.button2_dialog);
	boton2.setText("Más tarde");
	boton2.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
			editor = settings.edit();
	        editor.putInt("rating", 0);
	        editor.commit();
			dialog.dismiss();
		}
	});
	// The incremented rating is saved before the dialog is shown, so the count still moves forward
	// if the dialog is closed without pressing either button.
	SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
	editor = settings.edit();
	editor.putInt("rating", rating);
	editor.commit();
	dialog.show();
}
  
  
  
  public boolean isOnline() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean resultado = false;
    try {
	  // getActiveNetworkInfo returns null when there is no active network; catching the resulting
	  // NullPointerException turns that case into false.
	  resultado = cm.getActiveNetworkInfo().isConnectedOrConnecting();
	} catch (NullPointerException e) {}
	return resultado;
    }
  
  
  public void acercade() {
    // Information-only dialog: hiding both buttons leaves the back key or an outside touch as the
    // way to close it.
    final Dialog dialog = new Dialog(MenuPrincipal.this, R.style.CustomDialogTheme);
    dialog.setOwnerActivity(MenuPrincipal.this);
    dialog.setContentView(R.layout.custom_dialog);
    TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
    text.setText("Esta aplicación ha sido integramente desarrollada por Empresa Ejemplo S.L. v1.4 para más información info@audiodual.example ");
    ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);
    image.setImageResource(R.drawable.android);
    Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
    boton.setVisibility(View.GONE);
    Button boton2 = (Button) dialog.findViewById(R.id.button2_dialog);
    boton2.setVisibility(View.GONE);
    dialog.show();
  }
  
  
  
  /**
   * The back key opens the exit confirmation instead of closing the screen directly.
   */
  public void onBackPressed() {
    salir();
  }
  
  public void salir() {
    final Dialog dialog = new Dialog(MenuPrincipal.this, R.style.CustomDialogTheme);
	dialog.setOwnerActivity(MenuPrincipal.this);
	dialog.setContentView(R.layout.custom_dialog);
	TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
	text.setText("¿Deseas realmente salir de la aplicación?");
	ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);
	image.setVisibility(View.GONE);
	Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
	boton.setText("Si");
	boton.setOnClickListener(new View.OnClickListener() {
	  public void onClick(View v) {
		// "Si" sets RESULT_OK with the launching intent and finishes any activity this one started
		// with request code 1, then closes itself.
		setResult(RESULT_OK, getIntent());
		finishActivity(1);
		finish();
	  }
	});
		
	Button boton2 = (Button) dialog.findViewById(R.id.button2_dialog);
	boton2.setText("No");
	boton2.setOnClickListener(new View.OnClickListener() {
  	  public void onClick(View v) {
  		dialog.cancel();
  	  }
	});
	dialog.show();
  }
  
  
  public void recomendacion() {
    // Same layout as the about dialog, with both buttons hidden and an image showing.
    final Dialog dialog = new Dialog(MenuPrincipal.this, R.style.CustomDialogTheme);
    dialog.setOwnerActivity(MenuPrincipal.this);
    dialog.setContentView(R.layout.custom_dialog);
    TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
    text.setText("El método audiodual está especialmente desarrollado para ayudarte a saltar la barrera del entendimiento del inglés. Basado en la traducción simultánea, es necesario utilizar los cascos para disfrutar plenamente de la experiencia formativa. Escucharás, con una edición técnica del audio especial, el inglés y el castellano de una manera sorprendente, cada uno por un canal.");
    ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog);
    image.setImageResource(R.drawable.popupchica);
    Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
    boton.setVisibility(View.GONE);
    Button boton2 = (Button) dialog.findViewById(R.id.button2_dialog);
    boton2.setVisibility(View.GONE);
    dialog.show();
   }

  
  public void paginabin() {
    // The CATEGORY_BROWSABLE view intent lets a browser handle the link.
    final Intent intent = new Intent();
	intent.setAction(Intent.ACTION_VIEW);
	intent.addCategory(Intent.CATEGORY_BROWSABLE);
	intent.setData(Uri.parse("http://www.audiodual.example"));
	startActivity(intent);
  }
  
  public void paginaCD() {
    final Intent intent = new Intent();
	intent.setAction(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
	intent.setData(Uri.parse("http://m.audiodual.example/category.php?id_category=42"));
	startActivity(intent);
  }
  
  
  /**
   * Despite its name, this returns the SIM's ISO country code, not an operator name; postBinaural
   * sends it as "dispositivo".
   */
  public String compania() {
    TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    String networkOperator = tel.getSimCountryIso();
    return networkOperator;
	}
  
  public String imei() {
    // getDeviceId may return null when no identifier is available; that null is passed on
    // unchanged.
    TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    String uid = tManager.getDeviceId();
    return uid;
  }
  
  public String soft() {
    TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    String uids = tManager.getDeviceSoftwareVersion();
    return uids;
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
	boolean handled;
    switch(keyCode)
    {
      case KeyEvent.KEYCODE_MENU:
    	// Same toggle as the slider image: it opens the panel when movido is true and closes it
    	// otherwise. The key is always reported as handled, and other keys fall through to the
    	// default behaviour.
    	if (movido == true) {
          movido = false;
          TranslateAnimation animation = new TranslateAnimation(0.0f,panelizda.getWidth(), 0.0f, 0.0f);
          animation.setDuration(100);
          animation.setFillAfter(true);
          infoDrawer.startAnimation(animation);
          panelMenu.startAnimation(animation);
          panelizda.setVisibility(View.VISIBLE);
    	} else {
    	  movido = true;
    	  TranslateAnimation animation = new TranslateAnimation(panelizda.getWidth(),0.0f, 0.0f, 0.0f);
    	  animation.setDuration(100);
    	  animation.setFillAfter(true);
    	  panelizda.setVisibility(View.GONE);
    	  infoDrawer.startAnimation(animation);
    	  panelMenu.startAnimation(animation);
    	}
         handled = true;
         break;
      default:
         handled = super.onKeyDown(keyCode, event);
         break;
    }
    return handled;
  }
  
  
  // Clase MenuAdapter
  class MenuAdapter extends ArrayAdapter<String>
  {
    MenuAdapter()
    {
      // Each row uses the menu_row_slider layout, with the option text placed in TextViewMenu.
      super(MenuPrincipal.this, R.layout.menu_row_slider, R.id.TextViewMenu, menu_opciones);
    }
  	
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // super.getView fills the text and may reuse convertView, so the icon is set on every call;
      // reused rows would otherwise keep the previous row's icon. Positions 0 to 4 map to icons
      // 01, 02, 05, 03 and 04; any higher position keeps whatever image the row already had.
      View row = super.getView(position, convertView, parent);

      ImageView icon = (ImageView) row.findViewById(R.id.ImageView02);

      if (position == 0)
      {
        icon.setImageResource(R.drawable.icono_menu_01);
      }
      if (position == 1)
      {
        icon.setImageResource(R.drawable.icono_menu_02);
      }
      if (position == 2)
      {
        icon.setImageResource(R.drawable.icono_menu_05);
      }
      if (position == 3)
      {
        icon.setImageResource(R.drawable.icono_menu_03);
      }
      if (position == 4)
      {
        icon.setImageResource(R.drawable.icono_menu_04);
      }
      
      return row;
    }
  	  
  }
  
  
  

  private class postBinaural extends AsyncTask<Void, Void, String> {
			/**
			 * These values are copied when the task is created, which happens in
			 * registrarWeb.onPostExecute after the fields are filled.
			 */
			String limei = imei;
			String lcompania = compania;
			String lsoft = soft;
			
			@Override
			protected String doInBackground(Void... params) 	{
				// Stays null if the request fails. BasicResponseHandler also throws an
				// HttpResponseException, a ClientProtocolException, for status codes of 300 or
				// above, so those responses return null too.
				String endResult = null;
				// Creamos el cliente
				HttpParams parames = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(parames);
				HttpPost post = new HttpPost("https://www.audiodual.example/smartphone.php");
				try  {
					ArrayList<BasicNameValuePair> l = new ArrayList<BasicNameValuePair>();
					l.add(new BasicNameValuePair("pass", "YOUR_PASSWORD"));
					l.add(new BasicNameValuePair("dispositivo", lcompania));
					l.add(new BasicNameValuePair("num_serie", limei));
					l.add(new BasicNameValuePair("so", lsoft));
					l.add(new BasicNameValuePair("software", "v1.4_EA"));
					// If encoding fails, the post is still sent, but with no body.
					post.setEntity(new UrlEncodedFormEntity(l));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try  {
					endResult = client.execute(post, new BasicResponseHandler());
				} catch (ClientProtocolException e)  {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Shutting down the connection manager releases the client's connections once the
				// single request has finished.
				client.getConnectionManager().shutdown();
				return endResult;
			}

			protected void onPostExecute(String res) 	{
				// Any non-null body, even an empty one, counts as success and stores 3 so later
				// launches skip registration; null stores 0 so the next online launch tries again.
				if (res != null) {
					SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
			        editor = settings.edit();
			        editor.putInt("registrado", 3);
			        editor.commit();
			    } else {
			    	SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
			        editor = settings.edit();
			        editor.putInt("registrado", 0);
			        editor.commit();
			    }
			}

		}
  
  
  private class registrarWeb extends AsyncTask<Void, Void, Void> {
			
	    protected void onPreExecute() {
	    }
		    @Override
			protected Void doInBackground(Void... params) {
			compania = compania();
			imei = imei();
			soft = soft();
		    return null;
			}
		  @Override
		  protected void onPostExecute(Void imagen) {
		      // onPostExecute runs on the main thread after doInBackground has returned, so
		      // postBinaural starts only once all three fields are set.
		      new postBinaural().execute();
		  }
	}
  
  
 
  
}
