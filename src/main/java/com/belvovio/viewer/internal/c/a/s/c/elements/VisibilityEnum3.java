package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** 
 Defines visibility constants.
*/
public class VisibilityEnum3
{
	/**
	 * fromName uses 0 for an unknown name. The integers follow the order of this list, so
	 * reordering it changes stored values.
	 */
	private static final StringIndex visibilities = new StringIndex(1, new String[]{"visible", "hidden"});

	/** 
	 Maps string representation of visibility constants to corresponding
	 integer value.
	 
	 @param cellVisibility String representation of visibility constant.
	 
	 @return Returns integer value or zero if
	 cellVisibility string does not correspond to
	 any enumeration values.
	*/
	public static int fromName(String cellVisibility)
	{
		// contains is checked first so that any unmatched name maps to 0.
		return visibilities.contains(cellVisibility) ? visibilities.indexOf(cellVisibility) : 0;
	}

	/** 
	 Converts this enumeration to String constant.
	 
	 @param cellVisibility Enumeration value to convert to the String constant.
	 
	 @return Returns String constant.
	*/
	public static String toName(int cellVisibility)
	{
		return visibilities.nameAt(cellVisibility);
	}
}
