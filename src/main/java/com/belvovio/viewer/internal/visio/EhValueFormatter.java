/*
 * Formats the double read from the byte data at the given offset as days converted to hours,
 * followed by the suffix EH.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.lang.StringUtils;

class EhValueFormatter extends DoubleNumber
{
	public EhValueFormatter(byte[] data, int offset) throws Exception 
	{
		super(data, offset);
	}

	@Override
	public String format(String... args)
	{
		double result = DrawingUtils.daysToHours(getValue(), 4);
		
		return StringUtils.format("{0}{1}", new Object[]{DrawingUtils.formatDouble(result), "EH"});
	}
}
