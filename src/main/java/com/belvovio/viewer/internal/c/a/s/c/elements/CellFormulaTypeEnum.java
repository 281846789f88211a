package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** 
 Defines the constants for the cell formula type.
*/
public class CellFormulaTypeEnum
{
	/**
	 * fromName uses 0 for an unknown name. The integers follow this list's order, so inserting or
	 * reordering names changes the stored values.
	 */
	private static final StringIndex formulaTypes = new StringIndex(1, new String[]{"regular", "number",
		"date", "currentTime", "currentDate", "calculated"});

	/** 
	 Maps string representation of cell formula type constants
	 to corresponding integer value.
	 
	 @param formulaType String representation of cell formula
	 type constant.
	 
	 @return Returns integer value or zero if
	 formulaType string does not correspond to
	 any enumeration values.
	*/
	public static int fromName(String formulaType)
	{
		// contains is checked first so that any unmatched name maps to 0.
		return formulaTypes.contains(formulaType) ? formulaTypes.indexOf(formulaType) : 0;
	}

	/** 
	 Converts this enumeration to String constant.
	 
	 @param formulaType Enumeration value to convert to the String constant.
	 
	 @return Returns String constant.
	*/
	public static String toName(int formulaType)
	{
		return formulaTypes.nameAt(formulaType);
	}
}
