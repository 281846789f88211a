/*
 * Formats a date as its quarter: month 8 gives (8 - 1) / 3 + 1 = 3.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

class TextBodyWriter extends CellFormatter
{
	@Override
	String formatValue(DateValue dateValue)
	{
		return IntFormatter.formatQuarter((dateValue.getMonth() - 1) / 3 + 1);
	}
}
