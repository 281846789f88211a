package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** 
 Defines constants for possible types of breaks.
*/
public class BreakTypeEnum
{
	/**
	 * fromName uses 0 for an unknown name. The integers follow the order of this list, so
	 * reordering it changes stored values.
	 */
	private static final StringIndex breakTypes = new StringIndex(1, new String[]{"page", "column",
		"textWrapping"});

	/** 
	 Maps string representation of break type constants to corresponding
	 integer value.
	 
	 @param breakType String representation of break type constant.
	 
	 @return Returns integer value or zero if
	 breakType string does not correspond to
	 any enumeration values.
	*/
	public static int fromName(String breakType)
	{
		// contains is checked first so that any unmatched name maps to 0.
		return breakTypes.contains(breakType) ? breakTypes.indexOf(breakType) : 0;
	}

	/** 
	 Converts this enumeration to String constant.
	 
	 @param breakType Enumeration value to convert to the String constant.
	 
	 @return Returns String constant.
	*/
	public static String toName(int breakType)
	{
		return breakTypes.nameAt(breakType);
	}
}
