/*
 * Shows the explanation layout, whose button opens MenuCompra for a result and closes this screen
 * once that menu returns RESULT_OK. Presses on the screen are also matched against a four-corner
 * sequence, and completing it shows a cancellable dialog.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class Explicacion extends Activity {
	/**
	 * Step reached in the corner sequence, 0 to 4. A press outside the next expected corner drops
	 * it to 0, and a top-left press restarts it at 1 from any step.
	 */
	private int _beta=0;
	private ImageButton button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explicacio);

		button = (ImageButton) findViewById(R.id.leccion);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					public void run() {
						button.setBackgroundResource(R.layout.banners);
					}
				}, 100);
				// Request code 1 is the one onActivityResult matches to close this screen.
				Intent i = new Intent(Explicacion.this,MenuCompra.class);
				startActivityForResult(i, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);

		if (requestCode == 1)
			if (resultCode == RESULT_OK)
				finish();
	}

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
		// Only presses advance the sequence; moves and releases are still consumed because the
		// method always returns true.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Secuencia de esquinas: arriba-izq, abajo-der, arriba-der, abajo-izq
			if (event.getX()<=90 && event.getY()<=90){
				_beta=1;
			} else if (event.getX()>=390 && event.getY()>=710 && _beta==1 ){
				_beta=2;
			} else if (event.getX()>=390 && event.getY()<=90 && _beta==2){
				_beta=3;
			} else if (event.getX()<=90 && event.getY()>=710 && _beta==3){
				_beta=4;
			} else _beta=0;
			
			// The step stays at 4 until the next press, which restarts it at 1 or resets it to 0,
			// so the dialog opens once per completed sequence.
			if (_beta==4) {
				Dialog dialog = new Dialog(this);
				dialog.setTitle("Agradecimientos Ana y Luis!!");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
			Log.i("x",String.valueOf(event.getX()));	
			Log.i("y",String.valueOf(event.getY()));	
			Log.i("camino al dialogo",String.valueOf(_beta));
		} 
        return true;  
    }
}
