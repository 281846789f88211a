/*
 * Reads a double value from bytes and formats it as degrees with a DEG suffix.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.text.MessageFormatter;

class DegreeValue extends DoubleNumber
{
	public DegreeValue(byte[] data, int offset) throws Exception
	{
		super(data, offset);
	}

	@Override
	public String format(String... formats)
	{
		// The stored value is taken as radians, so pi/2 becomes 90 before it is rounded with
		// precision 4.
		double degrees = ValueUtils.radiansToDegreesRounded(getValue(), 4);
		return MessageFormatter.format("{0}{1}", new Object[]{ValueUtils.formatDouble( degrees ), "DEG"});
	}
}
