/*
 * Shows the lesson list for one course, chosen by the integer "leccion" extra, next to a slide-out
 * side menu and a banner ad at the bottom. onCreate resolves the course's two parallel string
 * arrays by name and builds a lesson adapter whose rows pair each title with a cover image from
 * the app's external "Cursos" folder. It also builds a menu adapter for five fixed options.
 * Tapping a lesson starts MenuModulo, and the side panel is toggled by the slider icon or the Menu
 * key, both flipping the shared movido flag.
 */
package com.app.EAchinoesp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;

public class MenuLecciones extends Activity {
	/**
	 * Resource names from the course array, in the same order as lecciones; each one names a
	 * lesson's cover file and is passed on as "recursos".
	 */
	private String modulos[];
	/**
	 * Lesson titles shown in the list; a row's position indexes both this array and modulos.
	 */
	private String lecciones[];
	private String menu_opciones[];
	private String rutaCursos;
	/**
	 * Array resource names indexed by curso - 1, so course 1 maps to general_basico and course 6
	 * to business_avanzado.
	 */
	private String[] cursos = { "general_basico", "general_intermedio",
			"general_avanzado", "business_basico", "business_intermedio",
			"business_avanzado" };
	/**
	 * Title array names, parallel to cursos and indexed the same way.
	 */
	private String[] titulos = { "general_basico_titulos",
			"general_intermedio_titulos", "general_avanzado_titulos",
			"business_basico_titulos", "business_intermedio_titulos",
			"business_avanzado_titulos" };
	private Resources res;
	/**
	 * Folder holding this course's lesson cover PNGs, read by IconicAdapter.
	 */
	private File ficheroImagen;
	private ListView lv;
	private RelativeLayout rl2;
	private TextView titulo;
	private ImageView im;
	private ListView lv2;
	/**
	 * One-based course number taken from the launching intent.
	 */
	private int curso;
	private ImageView menuslider;
	private ImageView menuslideratras;
	private RelativeLayout panelizda;
	private RelativeLayout mainLayout;
	/**
	 * True while the side panel is closed; it starts true because onCreate hides the panel.
	 */
	private boolean movido = true;
	private RelativeLayout panelMenu;
	private AdView adView;

	@Override
	protected void onDestroy() {
		// adView is created in onCreate, so it is released here before the activity is torn down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.media_ad);

		RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Pins the banner to the bottom of the media_ad container.
		rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		layout.addView(adView, rLParams);
		adView.loadAd(new AdRequest());

		Bundle extras = this.getIntent().getExtras();
		// The course number picks array entries by curso - 1 below, so values 1 to 6 are the ones
		// this code maps.
		curso = (extras.getInt("leccion"));

		File directorio = getApplicationContext().getExternalFilesDir(
				"Cursos");

		rutaCursos = directorio.toString();

		// For course 3 this gives the path <external files dir>/Cursos/CCHES003/covers.
		ficheroImagen = new File(rutaCursos + "/CCHES00" + curso + "/covers");
		res = getResources();

		// getIdentifier resolves the array id from its name at runtime, so course 4 loads the
		// arrays named business_basico and business_basico_titulos.
		int arrayint = getResources().getIdentifier(cursos[(curso - 1)],
				"array", getPackageName());
		int arrayint2 = getResources().getIdentifier(titulos[(curso - 1)],
				"array", getPackageName());
		modulos = res.getStringArray(arrayint);
		lecciones = res.getStringArray(arrayint2);

		menu_opciones = res.getStringArray(R.array.menu_opciones);

		titulo = (TextView) findViewById(R.id.Titulo);
		titulo.setText("Selecciona una leccion");

		lv = (ListView) findViewById(R.id.ListView01);
		lv2 = (ListView) findViewById(R.id.ListView02);

		im = (ImageView) findViewById(R.id.selectorcurso);
		im.setVisibility(View.VISIBLE);
		rl2 = (RelativeLayout) findViewById(R.id.selecmargin);
		rl2.setVisibility(View.VISIBLE);

		// Picks the course header image; a value outside 1 to 6 leaves the background unchanged.
		if (curso == 1) {
			Drawable aback1 = getResources().getDrawable(R.drawable.lgb);
			im.setBackgroundDrawable(aback1);
		} else if (curso == 2) {
			Drawable aback2 = getResources().getDrawable(R.drawable.lgi);
			im.setBackgroundDrawable(aback2);
		} else if (curso == 3) {
			Drawable aback3 = getResources().getDrawable(R.drawable.lga);
			im.setBackgroundDrawable(aback3);
		} else if (curso == 4) {
			Drawable aback4 = getResources().getDrawable(R.drawable.lbb);
			im.setBackgroundDrawable(aback4);
		} else if (curso == 5) {
			Drawable aback5 = getResources().getDrawable(R.drawable.lbi);
			im.setBackgroundDrawable(aback5);
		} else if (curso == 6) {
			Drawable aback6 = getResources().getDrawable(R.drawable.lba);
			im.setBackgroundDrawable(aback6);
		}

		// No enter animation for this screen and a fade-out for the one it replaces.
		overridePendingTransition(0, R.anim.fadeout);
		lv.setAdapter(new IconicAdapter());

		lv.setTextFilterEnabled(true);
		lv.setHeaderDividersEnabled(true);
		// The adapter is built from lecciones, so position lines up with the same index in modulos
		// and lecciones.
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				Intent i = new Intent(MenuLecciones.this, MenuModulo.class);
				i.putExtra("recursos", modulos[position]);
				i.putExtra("titulo", lecciones[position]);
				i.putExtra("curso", curso);
				i.putExtra("leccion", position);
				// If a MenuModulo is already in the back stack, the activities above it are
				// cleared rather than a new copy being stacked on top.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			}
		});

		lv2.setAdapter(new MenuAdapter());
		lv2.setDividerHeight(1);
		lv2.setTextFilterEnabled(true);

		lv2.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// The cases must follow the order of the menu_opciones array and of the icons set
				// in MenuAdapter.
				switch (position) {
				case 0: {
					recomendacion();
					break;
				}
				case 1: {
					paginabin();
					break;
				}
				case 2: {
					paginaCD();
					break;
				}
				case 3: {
					acercade();
					break;
				}
				case 4: {
					salir();
					break;
				}

				}

			}
		});

		panelizda = (RelativeLayout) findViewById(R.id.panelizda);
		panelizda.setVisibility(View.INVISIBLE);
		menuslider = (ImageView) findViewById(R.id.menuslider);
		menuslideratras = (ImageView) findViewById(R.id.menusliderizda);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		panelMenu = (RelativeLayout) findViewById(R.id.panelmenu);

		// Toggles the side panel by sliding the main content
		menuslider.setOnClickListener(new OnClickListener() {
			// Opening slides the main content and the menu bar right by the panel's width over 100
			// ms, and fill-after holds them there. Closing hides the panel first and then slides
			// both back from that width to 0.
			public void onClick(View v) {
				if (movido == true) {
					movido = false;
					TranslateAnimation animation = new TranslateAnimation(0,
							panelizda.getWidth(), 0, 0);
					animation.setDuration(100);
					animation.setFillAfter(true);
					mainLayout.startAnimation(animation);
					panelMenu.startAnimation(animation);
					panelizda.setVisibility(View.VISIBLE);
				} else {
					movido = true;
					TranslateAnimation animation = new TranslateAnimation(
							panelizda.getWidth(), 0, 0, 0);
					animation.setDuration(100);
					animation.setFillAfter(true);
					panelizda.setVisibility(View.GONE);
					mainLayout.startAnimation(animation);
					panelMenu.startAnimation(animation);
				}

			}
		});

		menuslideratras.setOnClickListener(new OnClickListener() {
			// Always plays the close animation and resets movido, even if the panel is already
			// closed.
			public void onClick(View v) {

				movido = true;
				TranslateAnimation animation = new TranslateAnimation(
						panelizda.getWidth(), 0, 0, 0);
				animation.setDuration(100);
				animation.setFillAfter(true);
				panelizda.setVisibility(View.GONE);
				mainLayout.startAnimation(animation);
				panelMenu.startAnimation(animation);
			}

		});
	}

	/**
	 * Reuses the custom_dialog layout as a plain info box with both buttons hidden.
	 */
	public void recomendacion() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		dialog.setOwnerActivity(this);
		dialog.setContentView(R.layout.custom_dialog);
		TextView textodialog = (TextView) dialog
				.findViewById(R.id.text_dialog);
		textodialog
				.setText("El método sonodual está especialmente desarrollado para ayudarte a saltar la barrera del entendimiento del inglés. Basado en la traducción simultánea, es necesario utilizar los cascos para disfrutar plenamente de la experiencia formativa. Escucharás, con una edición técnica del audio especial, el inglés y el castellano de una manera sorprendente, cada uno por un canal.");
		ImageView imagendialog = (ImageView) dialog
				.findViewById(R.id.image_dialog);
		imagendialog.setImageResource(R.drawable.popupchica);
		final Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
		boton.setVisibility(View.GONE);
		final Button boton2 = (Button) dialog
				.findViewById(R.id.button2_dialog);
		boton2.setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * Same dialog setup as recomendacion, with different text and image.
	 */
	public void acercade() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		dialog.setOwnerActivity(this);
		dialog.setContentView(R.layout.custom_dialog);
		TextView textodialog = (TextView) dialog
				.findViewById(R.id.text_dialog);
		textodialog
				.setText("Esta aplicación ha sido integramente desarrollada por Ejemplar Lenguas S.L. v1.4 para más información info@sonodual.example ");
		ImageView imagendialog = (ImageView) dialog
				.findViewById(R.id.image_dialog);
		imagendialog.setImageResource(R.drawable.android);
		final Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
		boton.setVisibility(View.GONE);
		final Button boton2 = (Button) dialog
				.findViewById(R.id.button2_dialog);
		boton2.setVisibility(View.GONE);
		dialog.show();

	}

	/**
	 * Asks for confirmation before leaving the app. "Si" moves the whole task to the background
	 * instead of finishing the activity, and "No" only closes the dialog.
	 */
	public void salir() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		dialog.setOwnerActivity(this);
		dialog.setContentView(R.layout.custom_dialog);
		TextView textodialog = (TextView) dialog
				.findViewById(R.id.text_dialog);
		textodialog.setText("¿Deseas realmente salir de la aplicación?");
		ImageView imagendialog = (ImageView) dialog
				.findViewById(R.id.image_dialog);
		imagendialog.setVisibility(View.GONE);
		final Button boton = (Button) dialog.findViewById(R.id.button1_dialog);
		boton.setText("Si");
		boton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				dialog.cancel();
				moveTaskToBack(true);
			}
		});

		final Button boton2 = (Button) dialog
				.findViewById(R.id.button2_dialog);
		boton2.setText("No");
		boton2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				dialog.cancel();

			}
		});
		dialog.show();
	}

	/**
	 * Opens a web page through an ACTION_VIEW intent in the BROWSABLE category, so a browser or
	 * any app handling that URL can take it.
	 */
	public void paginabin() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://www.sonodual.example"));
		startActivity(intent);
	}

	/**
	 * Same as paginabin, with a different URL.
	 */
	public void paginaCD() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent
				.setData(Uri
						.parse("http://m.sonodual.example/category.php?id_category=42"));
		startActivity(intent);
	}

	/**
	 * The Menu key toggles the panel exactly as the slider icon does and returns true to consume
	 * the event; any other key is passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			if (movido == true) {
				movido = false;
				TranslateAnimation animation = new TranslateAnimation(0,
						panelizda.getWidth(), 0, 0);
				animation.setDuration(100);
				animation.setFillAfter(true);
				mainLayout.startAnimation(animation);
				panelMenu.startAnimation(animation);
				panelizda.setVisibility(View.VISIBLE);
			} else {
				movido = true;
				TranslateAnimation animation = new TranslateAnimation(
						panelizda.getWidth(), 0, 0, 0);
				animation.setDuration(100);
				animation.setFillAfter(true);
				panelizda.setVisibility(View.GONE);
				mainLayout.startAnimation(animation);
				panelMenu.startAnimation(animation);

			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Lesson rows use menu_row, with the title from lecciones placed in TextViewMenu by
	 * ArrayAdapter; getView only adds the cover icon.
	 */
	class IconicAdapter extends ArrayAdapter<String> {

		IconicAdapter() {
			super(MenuLecciones.this, R.layout.menu_row, R.id.TextViewMenu,
					lecciones);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);

			ImageView icon = (ImageView) row.findViewById(R.id.ImageView02);

			// The cover is decoded from disk on every getView call. For a row whose modulos entry
			// is "m1", the file read is covers/m1.png; if that file can't be decoded, the icon
			// gets a null bitmap.
			Bitmap myBitmap = BitmapFactory.decodeFile(ficheroImagen
					.getAbsolutePath()
					+ "/" + modulos[position] + ".png");

			icon.setImageBitmap(myBitmap);

			return (row);
		}
	}

	/**
	 * Side-menu rows use menu_row_slider with the menu_opciones texts, each with a fixed icon per
	 * position.
	 */
	class MenuAdapter extends ArrayAdapter<String> {

		MenuAdapter() {
			super(MenuLecciones.this, R.layout.menu_row_slider,
					R.id.TextViewMenu, menu_opciones);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);

			ImageView icon = (ImageView) row.findViewById(R.id.ImageView02);

			// The icon numbering doesn't follow position: position 2 uses icono_menu_05, and
			// positions 3 and 4 use icono_menu_03 and icono_menu_04.
			if (position == 0) {
				icon.setImageResource(R.drawable.icono_menu_01);
			}
			if (position == 1) {
				icon.setImageResource(R.drawable.icono_menu_02);
			}
			if (position == 2) {
				icon.setImageResource(R.drawable.icono_menu_05);
			}
			if (position == 3) {
				icon.setImageResource(R.drawable.icono_menu_03);
			}
			if (position == 4) {
				icon.setImageResource(R.drawable.icono_menu_04);
			}

			return (row);
		}
	}

}
