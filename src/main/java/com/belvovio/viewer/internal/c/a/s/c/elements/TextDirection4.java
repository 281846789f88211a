/*
 * Maps text direction names such as lr-tb and tb-rl to int codes through a StringIndex built with
 * a leading 1, and back; a name outside the table gives 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextDirection4
{
	private final static StringIndex directionTable = new StringIndex(1, new String[] { "lr-tb", "rl-tb", "tb-rl", "tb-lr", "lr", "rl", "tb", "page" });

	public static int indexOf(String value)
	{
		return directionTable.contains(value) ? directionTable.indexOf(value) : 0;
	}

	public static String nameOf(int value)
	{
		return directionTable.nameAt(value);
	}
}
