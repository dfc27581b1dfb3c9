/*
 * Holds a span from inicio to fin, which ListaIntervalos compares against playback milliseconds,
 * together with up to three text variants. The constructors differ only in which texts they set,
 * and the copy constructor backs clone.
 */
package com.app.EAchinoesp;

public class Intervalo {
	private int inicio = 0;
	private int fin;
	private String texto="";
	private String textoes="";
	/**
	 * Only the no-argument and five-argument constructors set this, so the three- and
	 * four-argument ones leave it null.
	 */
	private String textoch;
	
	public Intervalo(){
		this.textoch="";
	}
	
	public Intervalo(int inicio,String texto, int fin){
		this.fin=fin;
		this.inicio=inicio;
		this.texto=texto;
		this.textoes="";
	}
	public Intervalo(int inicio, String textoes, String texto, int fin){
		this.fin=fin;
		this.inicio=inicio;
		this.texto=texto;
		this.textoes=textoes;
	}
	
	public Intervalo(int inicio, String textoes, String texto, String textoch, int fin){
		this.fin=fin;
		this.inicio=inicio;
		this.texto=texto;
		this.textoes=textoes;
		this.textoch=textoch;
	}
	
	public Intervalo(Intervalo v){
		this.inicio=v.inicio;
		this.fin=v.fin;
		this.texto=v.texto;
		this.textoes=v.textoes;
		this.textoch=v.textoch;
	}

	public int getInicio() {
		return inicio;
	}
	public void setInicio(int inicio) {
		this.inicio = inicio;
	}
	public String getTexto() {
		return texto;
	}
	public String getTextoEs(){
		return textoes;
	}
	public String getTextoCh(){
		return textoch;
	}
	public int getFin() {
		return fin;
	}
	public void setFin(int fin) {
		this.fin = fin;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public void setTextoEs(String textoes) {
		this.textoes = textoes;
	}
	public void setTextoCh(String textoch) {
		this.textoch = textoch;
	}
	@Override
	public Intervalo clone(){
		return new Intervalo(this);
	}
	
	@Override
	public String toString() {
		return "Intervalo [fin=" + fin + ", inicio=" + inicio + ", texto="
				+ texto + ",textoes="+textoes+",textoch="+ textoch+ "]";
	}

}
