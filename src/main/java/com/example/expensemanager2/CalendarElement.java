/*
 * Holds one calendar day: its year, month and day strings, a selected flag, and totals per kind
 * kept as numeric strings, each with a count of the entries behind it.
 */
package com.example.expensemanager2;

import java.io.Serializable;

// calendar element
class CalendarElement implements Serializable {
	public  boolean 	selected  	= false;
	public  String 		y  			= "";
	public  String 		m 			= "";
	public  String 		d   		= "";
	public  String 		income		= "0";
	public  int			count_income= 0;
	public  String 		goal		= "0";
	public  int			count_goal  = 0;
	public	String 		expense 	= "0";
	public  int			count_expense=0;
	public  String 		transfer	= "0";
	public  int			count_transfer=0;
	
	public CalendarElement() {}
	
	/*********************************************************************
	 * 
	 * Method : set the selected boolean
	 * 
	 * Parameters : date(String) : 
	 * 
	 */
	public void setSelected(String date) {
		// date needs at least 10 characters, with the year at 0-3, the month at 5-6 and the day at
		// 8-9. y, m and d must match those slices exactly, so zero padding must agree. Shorter
		// strings throw StringIndexOutOfBoundsException.
		if(date.substring(0, 4).equals(y) && date.substring(5, 7).equals(m) && date.substring(8, 10).equals(d)) {
			selected = true;
		} else {
			selected = false;
		}
	}
	
	/*********************************************************************
	 * 
	 * Method : Check whether the date matches this element
	 * 
	 * Parameters : date(String)
	 * 
	 */
	public boolean thesameDate(String date) {
		// Uses the same comparison as setSelected but leaves selected unchanged.
		return (date.substring(0, 4).equals(y) && date.substring(5, 7).equals(m) && date.substring(8, 10).equals(d)); 
	}
}
