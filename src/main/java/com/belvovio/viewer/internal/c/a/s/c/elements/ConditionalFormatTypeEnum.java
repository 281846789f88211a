package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** 
 Defines the constants for the conditional format type.
*/
public class ConditionalFormatTypeEnum
{
	/**
	 * fromName uses 0 for an unknown name. The integers follow this list's order, so inserting or
	 * reordering names changes the stored values.
	 */
	private static final StringIndex conditionalTypes = new StringIndex(1, new String[]{"value",
		"cellColor", "fontColor", "icon"});

	/** 
	 Maps string representation of conditional format type constants
	 to corresponding integer value.
	 
	 @param formatType String representation of conditional format
	 type constant.
	 
	 @return Returns integer value or zero if
	 formatType string does not correspond to
	 any enumeration values.
	*/
	public static int fromName(String formatType)
	{
		// contains is checked first so that any unmatched name maps to 0.
		return conditionalTypes.contains(formatType) ? conditionalTypes.indexOf(formatType) : 0;
	}

	/** 
	 Converts this enumeration to String constant.
	 
	 @param formatType Enumeration value to convert to the String constant.
	 
	 @return Returns String constant.
	*/
	public static String toName(int formatType)
	{
		return conditionalTypes.nameAt(formatType);
	}
}
