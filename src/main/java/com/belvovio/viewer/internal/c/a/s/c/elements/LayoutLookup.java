package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Two-way lookup between layout names and their positions in layoutNames. An unknown name parses
 * to 0 instead of failing.
 */
public class LayoutLookup {
	/** 
	 Returns the index of a layout name.
	 
	 @param name String value to parse.
	 @return The index, or 0 when the name is unknown.
	 
	*/
	public static int parseIndex(String name) {
		return (layoutNames.contains(name)) ? layoutNames.indexOf(name)
				: 0;
	}

	/** 
	 Returns the name stored for an index.
	 
	 @param value An index.
	 @return The name.
	 
	*/
	public static String toName(int value) {
		return layoutNames.nameAt(value);
	}

	private static final StringIndex layoutNames = new StringIndex(1, new String[] {
			"sib",
			"tree"
	});
}
