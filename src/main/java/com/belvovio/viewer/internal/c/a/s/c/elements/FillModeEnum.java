package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** 
 Defines fill mode constants.
*/
public class FillModeEnum
{
	/**
	 * fromName uses 0 for an unknown name. The integers follow the order of this list, so
	 * reordering changes stored values.
	 */
	private static final StringIndex fillModes = new StringIndex(1, new String[]{"full", "border"});

	/** 
	 Maps string representation of fill mode constants to corresponding
	 integer value.
	 
	 @param fillModeName String representation of fill mode constant.
	 
	 @return Returns integer value or zero if
	 fillModeName string does not correspond to
	 any enumeration values.
	*/
	public static int fromName(String fillModeName)
	{
		// contains is checked first so that any unmatched name maps to 0.
		return fillModes.contains(fillModeName) ? fillModes.indexOf(fillModeName) : 0;
	}

	/** 
	 Converts this enumeration to String constant.
	 
	 @param fillModeName Enumeration value to convert to the String constant.
	 
	 @return Returns String constant.
	*/
	public static String toName(int fillModeName)
	{
		return fillModes.nameAt(fillModeName);
	}
}
