/*
 * Converts between connector shape names and integer codes through a shared StringIndex. parse
 * turns any name not in the table into 0, and format looks up the name for a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ConnectorShapeType
{
	private static final StringIndex CONNECTOR_NAMES = new StringIndex(
		1, new String[]{"standard", "lines", "line", "curve"}
	);
	
	public static int parse(String value)
	{
		return CONNECTOR_NAMES.contains(value) ? CONNECTOR_NAMES.indexOf(value) : 0;
	}
	
	public static String format(int index)
	{
		return CONNECTOR_NAMES.nameAt(index);
	}
}
