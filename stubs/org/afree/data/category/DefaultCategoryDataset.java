// Stand-in for the AFreeChart charting library (not served by any registry here): a category table filled value by value; keys keep the order they were first added in.
package org.afree.data.category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultCategoryDataset implements CategoryDataset {
	private final List<Comparable> rowKeys = new ArrayList<Comparable>();
	private final List<Comparable> columnKeys = new ArrayList<Comparable>();
	private final Map<Comparable, Map<Comparable, Number>> values = new HashMap<Comparable, Map<Comparable, Number>>();

	/** Adds a value, or replaces the one already in that cell. */
	public void addValue(double value, Comparable rowKey, Comparable columnKey) {
		if (rowKey == null || columnKey == null)
			throw new IllegalArgumentException("row and column keys must not be null");
		Map<Comparable, Number> row = values.get(rowKey);
		if (row == null) {
			row = new HashMap<Comparable, Number>();
			values.put(rowKey, row);
			rowKeys.add(rowKey);
		}
		if (!columnKeys.contains(columnKey))
			columnKeys.add(columnKey);
		row.put(columnKey, Double.valueOf(value));
	}

	public int getRowCount() {
		return rowKeys.size();
	}

	public int getColumnCount() {
		return columnKeys.size();
	}

	public Comparable getRowKey(int row) {
		return rowKeys.get(row);
	}

	public Comparable getColumnKey(int column) {
		return columnKeys.get(column);
	}

	public Number getValue(int row, int column) {
		return values.get(rowKeys.get(row)).get(columnKeys.get(column));
	}
}
