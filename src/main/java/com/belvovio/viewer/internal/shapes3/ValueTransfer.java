/*
 * Copies a sort order between a SwitchFill and a SortDirection, in either direction.
 */
package com.belvovio.viewer.internal.shapes3;

class ValueTransfer
{
	public static void copyTo(SwitchFill switchFillFormat, com.belvovio.viewer.internal.c.a.s.c.elements.SortDirection sortType)
	{
		// A null direction leaves the fill unchanged; copyFrom has no such check.
		if (sortType == null)
			return;

		switchFillFormat.setSortOrder(sortType.getValue());
	}


	public static void copyFrom(SwitchFill switchFillFormat, com.belvovio.viewer.internal.c.a.s.c.elements.SortDirection sortType)
	{
		sortType.setValue(switchFillFormat.getSortOrder());
	}
}
