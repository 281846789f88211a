/*
 * Maps data source type names such as "sql-pass-through" to int codes and back through one
 * StringIndex; fromString returns 0 for a name that is not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DataSourceTypeEnum {
	private static final StringIndex VALUES = new StringIndex(1, new String[] { "table", "query",
			"sql", "sql-pass-through", "value-list", "table-fields" });

	public static int fromString(String value) {
		return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
	}

	public static String toName(int value) {
		return VALUES.nameAt(value);
	}
}
