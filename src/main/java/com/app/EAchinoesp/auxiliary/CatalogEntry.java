package com.app.EAchinoesp.auxiliary;

/** Catálogo de la tienda: una entrada por curso, en el orden de R.array.modulos_compra. */
public class CatalogEntry {

	public static final CatalogEntry[] CATALOG = {
		new CatalogEntry("cches001"), new CatalogEntry("cches002"), new CatalogEntry("cches003"),
		new CatalogEntry("cches004"), new CatalogEntry("cches005"), new CatalogEntry("cches006") };

	public final String sku;

	public CatalogEntry(String sku) {
		this.sku = sku;
	}
}
