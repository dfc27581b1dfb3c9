/*
 * Shows the splash layout, then a background thread opens the next screen after about four seconds
 * of visible time, or at once on a touch. A counter in private preferences chooses the target: the
 * explanation screen while the counter is below 3, raising it by one each time, and the purchase
 * menu after that. Lifecycle callbacks set volatile flags that the thread polls: stopping pauses
 * the countdown, and destroying ends it without opening anything.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;

public class SplashScreen extends Activity {

	protected int visto;
	
	protected SharedPreferences.Editor editor ;
	protected boolean okis;
	
	protected volatile boolean _active = true;
	protected int _splashTime = 4000;
	protected volatile boolean _touch = false;
	// la espera sólo corre con el splash a la vista; cerrado, no abre nada
	protected volatile boolean _visible = true, _cerrado = false;
	
@Override
public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);


		// contador de veces que se ha mostrado la explicacion
		
		SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
		// Read once here; the thread writes back this value plus one, so each splash that reaches
		// the explanation raises the stored count by exactly one.
		visto = settings.getInt("visto", 0);
		
		   // thread for displaying the SplashScreen
		   Thread splashTread = new Thread() {
		   @Override
		   public void run() {
		      try {
		    	 
		         int waited = 0;
		         // Ticks every 100 ms, but only visible ticks count, so 4000 ms needs 40 ticks in
		         // view; a touch clears _active and the loop exits on its next check.
		         while(_active && (waited < _splashTime)) {
		            sleep(100);
		            if(_active && _visible) {
		               waited += 100;
		            }
		         }
		      } catch(InterruptedException e) {
		         // do nothing
		      } finally {
		    	  
		    	  // la explicacion se muestra 3 veces
		    	  
			       if(_cerrado){
			       }else if(visto >= 3){
			    	   finish();
				         Intent i = new Intent(SplashScreen.this, MenuCompra.class);
				         if (_touch){
				         i = new Intent(SplashScreen.this, MenuCompra.class);
				         }
				         startActivity(i);
			       }else{
			    	   
			    	   // With the count at 0, 1 and 2 the explanation opens and the count becomes
			    	   // 1, 2 and 3, so the fourth splash goes to the menu.
			    	   editor = settings.edit();
			    	   editor.putInt("visto", visto+1);
			    	   editor.commit();

			    	   finish();
			    	   
				         Intent i = new Intent(SplashScreen.this, Explicacion.class);
				         
				         if (_touch){
				         i = new Intent(SplashScreen.this, Explicacion.class);
				         }
				         startActivity(i);
				        
			       }
			       }
		         
		      }
		   };
		   splashTread.start();
			    
	}
	@Override
	protected void onStart() {
		super.onStart();
		_visible = true;
	}

	@Override
	protected void onStop() {
		_visible = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Once this is set, the thread leaves its loop and opens no screen.
		_cerrado = true;
		_active = false;
		super.onDestroy();
	}

	  @Override 
	  public boolean onTouchEvent(MotionEvent evt) 
	  {
	      // Only the initial press ends the wait, and returning true consumes every touch.
	      if(evt.getAction() == MotionEvent.ACTION_DOWN)
	      {
	          _active = false;
	          _touch = true;
	      }
	      return true;
	  } 
}
