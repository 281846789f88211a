/*
 * Reads a fixed eight-entry table; for example, getValue(4) returns 10.
 */
package com.belvovio.viewer.internal.drawing.shapes;

public class LookupTable
{

	private static int[] lookupValues = {1, 2, 3, 4, 10, 11, 21, 22};

	public static int getValue(int index)
	{
		// An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		return lookupValues[index];
	}

}
