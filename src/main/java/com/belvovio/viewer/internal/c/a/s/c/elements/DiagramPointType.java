/*
 * Converts diagram point type names such as node, asst and doc to int codes through a StringIndex
 * built with a leading 1, and back; a name outside the table gives 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DiagramPointType
{
	private final static StringIndex nodeTypeTable = new StringIndex(1, new String[] { "node", "asst", "doc", "pres", "parTrans", "sibTrans" });

	public static int indexOf(String value)
	{
		return nodeTypeTable.contains(value) ? nodeTypeTable.indexOf(value) : 0;
	}

	public static String nameOf(int value)
	{
		return nodeTypeTable.nameAt(value);
	}
}
