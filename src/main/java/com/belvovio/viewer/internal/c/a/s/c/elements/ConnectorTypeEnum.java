/*
 * Maps connector type names to int codes and back through one StringIndex; fromString returns 0
 * for any name the table does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ConnectorTypeEnum {
	private static final StringIndex VALUES = new StringIndex(1, new String[] { "none", "straight",
			"elbow", "curved" });

	public static int fromString(String value) {
		return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
	}

	public static String toName(int value) {
		return VALUES.nameAt(value);
	}
}
