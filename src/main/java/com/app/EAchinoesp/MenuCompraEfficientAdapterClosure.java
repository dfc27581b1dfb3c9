/*
 * Handles a click on row pos of the purchase list using static state in MenuCompra. If
 * comprados[pos] is true, it requests a purchase of that row's catalog SKU. If instalados[pos] is
 * 1, it runs the Lecciones task; otherwise it runs Instalacion, which for row 0 happens only on
 * Wi-Fi and otherwise shows MenuCompra.dialogo.
 */
package com.app.EAchinoesp;

import android.util.Log;
import android.view.View;

import com.app.EAchinoesp.auxiliary.CatalogEntry;
import com.app.EAchinoesp.billing.BillingController;

class MenuCompraEfficientAdapterClosure  implements View.OnClickListener {
	final MenuCompra.EfficientAdapter adapter;
	
	private int pos;
	MenuCompraEfficientAdapterClosure(MenuCompra.EfficientAdapter adapter,int pos) {
		this.adapter = adapter;
		this.pos=pos;
	}
	@Override
	public void onClick(View v) {
		// Courses count from 1 while rows count from 0, so pos 0 is course 1. Lecciones takes this
		// number, but Instalacion takes pos itself.
		int curso=pos+1;
		if (MenuCompra.comprados[pos]) {
			// try to buy
			MenuCompra.mSku = CatalogEntry.CATALOG[pos].sku;
			BillingController.requestPurchase(adapter.context,MenuCompra.mSku,true);
		}else if (MenuCompra.instalados[pos]==1){
			MenuCompra.Lecciones task = new MenuCompra.Lecciones();
    		task.execute(curso);
    		
		} else{
	        if(pos==0) {
		  	     if(MenuCompra.estaEnWIFI())
		  	     {
		  	    	Log.v("Evidentemente WIFI", "YEA");
				    MenuCompra.Instalacion task = new MenuCompra.Instalacion();
				    task.execute(pos);
		  	     }
		  	     else
		  	     {
		  	    	Log.v("Evidentemente WIFI", "NOPE");
			       MenuCompra.dialogo.show();
				 }
				}
				else{
				    MenuCompra.Instalacion task = new MenuCompra.Instalacion();
					task.execute(pos);
				}
			
			
			
		}
	}
}
