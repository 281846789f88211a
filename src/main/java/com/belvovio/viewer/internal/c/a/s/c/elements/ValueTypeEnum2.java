package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** 
 Defines constants of value types.
*/
public class ValueTypeEnum2
{
	/**
	 * fromName uses 0 for an unknown name. The integers follow the order of this list, so
	 * reordering it changes stored values.
	 */
	private static final StringIndex valueTypes = new StringIndex(1, new String[]{"float", "date", "time",
		"boolean", "string"});

	/** 
	 Maps string representation of value type constants to corresponding
	 integer value.
	 
	 @param valueType String representation of value type constant.
	 
	 @return Returns integer value or zero if
	 valueType string does not correspond to
	 any enumeration values.
	*/
	public static int fromName(String valueType)
	{
		// contains is checked first so that any unmatched name maps to 0.
		return valueTypes.contains(valueType) ? valueTypes.indexOf(valueType) : 0;
	}

	/** 
	 Converts this enumeration to String constant.
	 
	 @param valueTypeName Enumeration value to convert to the String constant.
	 
	 @return Returns String constant.
	*/
	public static String toName(int valueTypeName)
	{
		return valueTypes.nameAt(valueTypeName);
	}
}
