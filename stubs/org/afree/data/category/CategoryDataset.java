// Stand-in for the AFreeChart charting library (not served by any registry here): a table of values, one row per series, one column per category.
package org.afree.data.category;

public interface CategoryDataset {
	int getRowCount();

	int getColumnCount();

	Comparable getRowKey(int row);

	Comparable getColumnKey(int column);

	/** null when no value was added for that cell. */
	Number getValue(int row, int column);
}
