/*
 * Activity whose only work is showing the experiencia layout once created.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.os.Bundle;

public class Experiencia extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experiencia);
	}
}
