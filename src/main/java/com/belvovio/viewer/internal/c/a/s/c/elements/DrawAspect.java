/*
 * Maps the two draw-aspect names to integer codes and back through one shared StringIndex table;
 * parsing returns 0 for any name the table does not hold.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DrawAspect
{
	private static final StringIndex DRAW_ASPECT_TABLE;

	static {
		DRAW_ASPECT_TABLE = new StringIndex(1, new String[] { "DVASPECT_CONTENT", "DVASPECT_ICON" });
	}

	public static int parseDrawAspect(String value)
	{
		return DrawAspect.DRAW_ASPECT_TABLE.contains(value) ? DrawAspect.DRAW_ASPECT_TABLE.indexOf(value) : 0;
	}

	public static String formatDrawAspect(int value)
	{
		return DrawAspect.DRAW_ASPECT_TABLE.nameAt(value);
	}
}
