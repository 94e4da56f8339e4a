/*
 * Serializable record of a rate, a duration and a type string, defaulting to zero and empty.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class RATE implements Serializable{
	public double rate=0.0;
	public double duration=0.0;
	public String type="";
	public RATE(){
		
	}	
	public RATE(String type){
		this.type=type;
	}
}
