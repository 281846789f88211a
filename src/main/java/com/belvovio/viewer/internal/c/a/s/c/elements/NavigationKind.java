/*
 * Maps the names "previous" and "next" to and from integer indexes through a StringIndex, and
 * indexOf returns 0 for any name the table lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class NavigationKind
{
	public static int indexOf(String name)
	{
		return values.contains(name) ? values.indexOf(name) : 0;
	}

	public static String nameOf(int index)
	{
		return values.nameAt(index);
	}

	private static final StringIndex values = new StringIndex(1, new String[] {
            "previous",
            "next"
    });
}
