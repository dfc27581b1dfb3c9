/*
 * Shows the course store and installs courses. onResume refills two static arrays, one slot per
 * catalog entry, from BillingController and the "perfil" preferences. EfficientAdapter labels each
 * row from those arrays and hands clicks to MenuCompraEfficientAdapterClosure. Instalacion
 * downloads a course in the background and, on success, writes its installed flag to both the
 * array and the preferences, while Lecciones opens MenuLecciones. estaEnWIFI, Instalacion and
 * Lecciones reach the activity through actual, which only onResume sets.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.EAchinoesp.auxiliary.CatalogEntry;
import com.app.EAchinoesp.billing.BillingController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class MenuCompra extends Activity {

	// true mientras el curso esté por comprar
	static boolean[] comprados = new boolean[CatalogEntry.CATALOG.length];
	// 1 cuando los ficheros del curso están en el dispositivo
	static int[] instalados = new int[CatalogEntry.CATALOG.length];
	static String mSku;
	static Dialog dialogo;
	/**
	 * The last store to resume; it stays null until the first onResume.
	 */
	private static MenuCompra actual;
	private EfficientAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compra);
		dialogo = new Dialog(this, R.style.CustomDialogTheme);
		dialogo.setContentView(R.layout.custom_dialog_wifi);
		adapter = new EfficientAdapter(this);
		((ListView) findViewById(R.id.ListView01)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		actual = this;
		SharedPreferences settings = getSharedPreferences("perfil", MODE_PRIVATE);
		// getView indexes these arrays by row position, so modulos_compra must have no more
		// entries than CATALOG.
		for (int pos = 0; pos < comprados.length; pos++) {
			// el primer curso es gratuito
			comprados[pos] = pos > 0 && !BillingController.isPurchased(this, CatalogEntry.CATALOG[pos].sku);
			// A missing key reads as 0; Instalacion writes 1 under the same "instalado" + pos key.
			instalados[pos] = settings.getInt("instalado" + pos, 0);
		}
		// The arrays change outside the adapter, so rows already on screen need this call to pick
		// up their new labels.
		adapter.notifyDataSetChanged();
	}

	// Atrás lleva a la portada; al salir de ella se cierra también la tienda
	@Override
	public void onBackPressed() {
		startActivityForResult(new Intent(this, MenuPrincipal.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK closes the store and passes RESULT_OK on to its caller, so leaving the
		// main menu unwinds the whole chain.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	static boolean estaEnWIFI() {
		ConnectivityManager cm = (ConnectivityManager) actual.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		return red != null && red.isConnected() && red.getType() == ConnectivityManager.TYPE_WIFI;
	}

	static class EfficientAdapter extends BaseAdapter {
		final Context context;
		private final String[] modulos;

		EfficientAdapter(Context context) {
			this.context = context;
			modulos = context.getResources().getStringArray(R.array.modulos_compra);
		}

		public int getCount() {
			return modulos.length;
		}

		public Object getItem(int position) {
			return modulos[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView fila = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
			// The labels follow a priority: a course still to buy reads Comprar; otherwise a flag
			// of 1 reads Instalado and any other value reads Descargar.
			fila.setText(modulos[position] + (comprados[position] ? " - Comprar"
					: instalados[position] == 1 ? " - Instalado" : " - Descargar"));
			// A recycled row gets a new listener with its current position, so it never acts on
			// the row it showed before.
			fila.setOnClickListener(new MenuCompraEfficientAdapterClosure(this, position));
			return fila;
		}
	}

	// Descarga el curso pos+1 del servidor de cursos
	static class Instalacion extends AsyncTask<Integer, Void, Boolean> {
		/**
		 * Captured when the task is created, so results go to that store even if another instance
		 * resumes later.
		 */
		private final MenuCompra compra = actual;
		private int pos;

		@Override
		protected Boolean doInBackground(Integer... params) {
			pos = params[0];
			Resources res = compra.getResources();
			// Rows count from 0 and course names from 1, so pos 1 gives CCHES002.
			String curso = "CCHES00" + (pos + 1);
			// modulos_ids[pos] names a string-array resource, and getIdentifier turns that name
			// into the id of the lesson list.
			String[] lecciones = res.getStringArray(res.getIdentifier(
					res.getStringArray(R.array.modulos_ids)[pos], "array", compra.getPackageName()));
			File destino = new File(compra.getExternalFilesDir("Cursos"), curso);
			try {
				for (String x : lecciones) {
					// Each lesson has five files. For gb01 these are covers/gb01.png, two audio
					// files and two xml files, each saved under the same relative path in destino.
					for (String fichero : new String[] { "covers/" + x + ".png", "audio/" + x + ".mp3",
							"audio/" + x + "BIN.mp3", "xml/" + x + ".xml", "xml/" + x + "BIN.xml" }) {
						descargar(new URL(res.getString(R.string.servidor_cursos) + curso + "/" + fichero),
								new File(destino, fichero));
					}
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		private static void descargar(URL url, File fichero) throws IOException {
			fichero.getParentFile().mkdirs();
			InputStream in = url.openStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(fichero);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				if (out != null) out.close();
				in.close();
			}
		}

		@Override
		protected void onPostExecute(Boolean instalado) {
			if (instalado) {
				instalados[pos] = 1;
				compra.getSharedPreferences("perfil", MODE_PRIVATE).edit().putInt("instalado" + pos, 1).commit();
				compra.adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(compra, "No se ha podido descargar el curso", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Does no real background work: the argument passes straight through, and onPostExecute starts
	 * MenuLecciones with it as the "leccion" extra.
	 */
	static class Lecciones extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer curso) {
			Intent i = new Intent(actual, MenuLecciones.class);
			i.putExtra("leccion", curso.intValue());
			actual.startActivity(i);
		}
	}
}
