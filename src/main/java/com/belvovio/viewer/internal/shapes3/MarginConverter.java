/*
 * Transfers a PatternFillElement2's direction and then its pattern through a ShredFill. Writing
 * skips a null element, while reading needs a non-null one and restores both values in the same
 * order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.PatternFillElement2;

class MarginConverter
{
	public static void writeMargins(ShredFill writer, PatternFillElement2 margins)
	{
		if (margins == null)
		{
			return;
		}
		writer.writeDirection(margins.getDirection());
		writer.writePattern(margins.getPattern());
	}
	public static void readMargins(ShredFill reader, PatternFillElement2 margins)
	{
		margins.setDirection(reader.readDirection());
		margins.setPattern(reader.readPattern());
	}
}
