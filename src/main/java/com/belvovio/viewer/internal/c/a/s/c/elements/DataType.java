/*
 * Converts between eight data type names and integer codes held in a StringIndex built with 1;
 * formatType looks a name up by code through nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DataType {
	
	private static final StringIndex TYPE_NAMES = new StringIndex(1, new String[] { "boolean", "short", "int", "long", "double", "string", "datetime", "base64Binary" });
	
	// Unknown names map to 0.
	public static int parseType(String name) {
		return TYPE_NAMES.contains(name) ? TYPE_NAMES.indexOf(name) : 0;
	}
	
	public static String formatType(int index) {
		return TYPE_NAMES.nameAt(index);
	}
}
