package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Lists cross between modes.
 */
public class CrossBetweenMode {
    
    /**
     * Array order sets the numbers: parseCrossBetween returns them and formatCrossBetween expects
     * them. "between" is 0 and "midCat" is 1. Reordering changes the meaning of indexes already
     * stored.
     */
    private static final StringIndex crossBetweenNames = new StringIndex(new String[] { "between", "midCat" });
    
    /**
	  Parses string value to cross between mode enumeration item index.
	  @param value String value that represents single cross between mode item.
	  @return The position of the value in the names array.
	  */
	public static int parseCrossBetween(String value)
    {
        return crossBetweenNames.indexOf(value);
    }
    
    /**
	  Formats cross between mode index value to its string equivalent.
	  @param index The index of a name in the array.
	  @return String equivalent of the retrieved item.
	  */
	public static String formatCrossBetween(int index)
    {
        return crossBetweenNames.nameAt(index);
    }
}
