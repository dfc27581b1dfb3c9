/*
 * Gallery subclass adding no behaviour; its constructor passes context and attributes straight
 * through.
 */
package com.app.EAchinoesp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** Galería de portadas de MenuModulo. */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
