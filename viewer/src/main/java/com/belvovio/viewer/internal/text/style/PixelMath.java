/*
 * Holds static integer tables with an index lookup.
 */
package com.belvovio.viewer.internal.text.style;

public class PixelMath {

	private static int[] primaryTable = { 3, 3, 3, 3, 2, 1, 4, 1 };
	private static int[] secondaryTable = { 2, -1, -1, -1, -1, -1, -1, 1 };

	/**
	 * Valid indexes are 0 to 7. Any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static int lookupPrimary(int index) {
		return primaryTable[index];
	}

}
