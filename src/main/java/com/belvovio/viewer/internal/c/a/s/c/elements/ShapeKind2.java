/*
 * Converts between the names "strip" and "rectangle" and their StringIndex positions, passing both
 * lookups straight to the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ShapeKind2
{
	public static int indexOf(String name)
	{
		return values.indexOf(name);
	}

	public static String nameOf(int index)
	{
		return values.nameAt(index);
	}

	private static final StringIndex values = new StringIndex(new String[] {
			"strip",
			"rectangle"
	});
}
