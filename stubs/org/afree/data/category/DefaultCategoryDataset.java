// Stand-in for the AFreeChart charting library (not served by any registry here): a category table filled value by value; row keys keep the order they were first added in.
package org.afree.data.category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultCategoryDataset {
	private final Map<Comparable, List<Double>> rows = new LinkedHashMap<Comparable, List<Double>>();

	/** The column key is not kept: a row's values stay in the order they were added. */
	public void addValue(double value, Comparable rowKey, Object columnKey) {
		List<Double> row = rows.get(rowKey);
		if (row == null) {
			row = new ArrayList<Double>();
			rows.put(rowKey, row);
		}
		row.add(Double.valueOf(value));
	}

	/** One list per row, rows in the order they were first added. */
	public List<List<Double>> getValues() {
		return new ArrayList<List<Double>>(rows.values());
	}
}
