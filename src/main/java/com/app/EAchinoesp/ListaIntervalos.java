/*
 * Keeps intervals in insertion order, with a cursor that starts at 0. get returns the interval
 * under the cursor and throws while the list is empty.
 */
package com.app.EAchinoesp;

import java.util.ArrayList;

public class ListaIntervalos {
	private ArrayList<Intervalo> lista=new ArrayList<Intervalo>();
	private int posActual;
	
	public ListaIntervalos(){
		this.posActual=0;
	}
	
	public int size(){
		return this.lista.size();
	}
	
	public void add(Intervalo i){
		lista.add(i);
	}
	
	public Intervalo get(){
		return lista.get(posActual);
	}
	public void remove(int location) {
		lista.remove(location);
	}
	/**
	 * Returns true without moving when the cursor is already on the last item or the list is
	 * empty; prev does the same at the first item.
	 */
	public Boolean next(){
		Boolean b;
		
		if (posActual < lista.size()-1) { 
			posActual++;
			b=false;
		} else b=true;		
		
		return(b);
	}
	
	public Boolean prev(){
		Boolean b;
		
		if (posActual > 0) { 
			posActual--;
			b=false;
		} else b=true;		
		
		return(b);
	}
	
	/**
	 * Picks the last interval with inicio <= ms < fin: with [0,1000) and [1000,2000), 1000 selects
	 * index 1. No match leaves the cursor where it was.
	 */
	public void gotoIntervalo (int milisegundos){
		for (int cont=0; cont<lista.size();cont++){
			if (milisegundos>=this.lista.get(cont).getInicio() && milisegundos < this.lista.get(cont).getFin()){
				posActual=cont;		
			}
		}
	}
	
	public int getPosActual() {
		return posActual;
	}

	public void setPosActual(int posActual) {
		this.posActual = posActual;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for(Intervalo v: lista){
			sb.append(v.toString());
			sb.append("\n");
		}	
		return sb.toString();
	}
}
