package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** 
 Defines constants of marker symbol styles.
*/
public class MarkerSymbolEnum
{
	/**
	 * fromName uses 0 for an unknown name. The integers follow the order of this list, so
	 * reordering it changes stored values.
	 */
	private static final StringIndex markerSymbols = new StringIndex(1, new String[]{"none", "square"});

	/** 
	 Maps string representation of marker symbol constants to corresponding
	 integer value.
	 
	 @param markerType String representation of marker symbol constant.
	 
	 @return Returns integer value or zero if
	 markerType string does not correspond to
	 any enumeration values.
	*/
	public static int fromName(String markerType)
	{
		// contains is checked first so that any unknown name maps to 0.
		return markerSymbols.contains(markerType) ? markerSymbols.indexOf(markerType) : 0;
	}

	/** 
	 Converts this enumeration to String constant.
	 
	 @param markerType Enumeration value to convert to the String constant.
	 
	 @return Returns String constant.
	*/
	public static String toName(int markerType)
	{
		return markerSymbols.nameAt(markerType);
	}
}
