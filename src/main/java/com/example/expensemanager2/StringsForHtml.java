/*
 * Keeps a text as ordered segments in ss, with a style code for each segment in type at the same
 * index, and computes where each segment sits inside allString().
 */
package com.example.expensemanager2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
class StringsForHtml implements Serializable {
	public List<String> ss = new ArrayList<>();
	public List<Integer> type = new ArrayList<>();

	public int NO = 0;
	public int GREEN = 1;
	public int RED = 2;

	public int PICD = 11;
	public int PICU = 12;
	public int PICF = 13;

	public int PICD_BKGREEN = 21;
	public int PICU_BKGREEN = 22;
	public int PICF_BKGREEN = 23;

	public int PICD_BKRED = 31;
	public int PICU_BKRED = 32;
	public int PICF_BKRED = 33;

	public int UNDERLINE = 5;
	public int BLUE = 6;

	public StringsForHtml() {

	}

	/**
	 * Adds up the lengths of all segments before index. With ss = ["ab","cde"], index 1 gives 2.
	 */
	public int indexStart(int index) {
		int start = 0;
		if (index == 0)
			return 0;
		else {
			for (int i = 0; i <= index - 1; i++) {
				String s = ss.get(i);
				start += s.length();
			}
			return start;
		}
	}

	/**
	 * For index above zero, adds up the lengths of segments 0 through index, giving the offset
	 * just past that segment. With ["ab","cde"], index 1 gives 5. An index at or past ss.size()
	 * throws from ss.get.
	 */
	public int indexEnd(int index) {
		int end = 0;
		if (index == 0) {
			end = ss.get(0).length() - 1;
			return end;
		} else {
			for (int i = 0; i <= index; i++) {
				String s = ss.get(i);
				end += s.length();
			}
			return end;
		}
	}

	public String allString() {
		String result = "";
		for (int i = 0; i < ss.size(); i++) {
			result += ss.get(i);
		}	
		return result;
	}

}
