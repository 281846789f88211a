package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Two-way lookup between plane names and their positions in planeNames. An unknown name parses to
 * 0 instead of failing.
 */
public class PlaneLookup {
	/** 
	 Returns the index of a plane name.
	 
	 @param name String value to parse.
	 @return The index, or 0 when the name is unknown.
	 
	*/
	public static int parseIndex(String name) {
		return (planeNames.contains(name)) ? planeNames.indexOf(name)
				: 0;
	}

	/** 
	 Returns the name stored for an index.
	 
	 @param value An index.
	 @return The name.
	 
	*/
	public static String toName(int value) {
		return planeNames.nameAt(value);
	}

	private static final StringIndex planeNames = new StringIndex(1, new String[] {
			"XY",
			"ZX",
			"YZ"
	});
}
