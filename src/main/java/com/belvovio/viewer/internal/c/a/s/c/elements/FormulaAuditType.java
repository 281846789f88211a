/*
 * Converts between formula audit action names and integer codes through a shared StringIndex.
 * parse maps any name not in the table to 0, and format returns the table's name for a given code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FormulaAuditType
{
	private static final StringIndex FORMULA_AUDIT_NAMES = new StringIndex(
		1, new String[]{"trace-dependents", "remove-dependents", "trace-precedents", "remove-precedents", "trace-errors"}
	);
	
	public static int parse(String value)
	{
		return FORMULA_AUDIT_NAMES.contains(value) ? FORMULA_AUDIT_NAMES.indexOf(value) : 0;
	}
	
	public static String format(int index)
	{
		return FORMULA_AUDIT_NAMES.nameAt(index);
	}
}
