package com.app.EAchinoesp;

public final class FormatoSeg {
	/**
	 * Builds "mm:ss/mm:ss" from played and total seconds, with each part zero-padded. For example,
	 * (75, 605) gives "01:15/10:05". Minutes are not capped, so 6000 gives "100:00".
	 */
	public static String formatoSeg (int segP, int segT){
		String cadenaConFormato = "";  // Almacena el string que será formado.
		int minp = segP / 60;      // Cálculo de los minutos.
		int segp = segP % 60;  // Cálculo de los segundos que quedan.
		int mint = segT / 60;      // Cálculo de los minutos.
		int segt = segT % 60;  // Cálculo de los segundos que quedan.
		// Unir todo en un formato de tiempo.
		if (minp < 10) 
			cadenaConFormato += "0"+minp+":";
		else
			cadenaConFormato += minp+":";
		if (segp < 10) 
			cadenaConFormato += "0"+segp+"/";
		else
			cadenaConFormato += segp+"/";
		if (mint < 10) 
			cadenaConFormato += "0"+mint+":";
		else
			cadenaConFormato += mint+":";
		if (segt < 10) 
			cadenaConFormato += "0"+segt;
		else 
			cadenaConFormato += segt;
		return cadenaConFormato;
	}
}
