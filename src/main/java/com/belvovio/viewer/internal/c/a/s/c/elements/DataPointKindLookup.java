package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/// <summary>
/// Converts data point kind names to byte values and back.
/// </summary>
public class DataPointKindLookup {
	/**
	 * A byte value is a position in this list; for example, "category" is 2. Reordering the list
	 * changes stored values.
	 */
	private final static StringIndex valueTable = new StringIndex(new String[] { "gridLegend", "series", "category",
			"ptInSeries", "ptInCategory", "allPts" });

	public static byte parse(String s) {
		return (byte) valueTable.indexOf(s);
	}

	public static String format(byte value) {
		return valueTable.nameAt(value);
	}
}
