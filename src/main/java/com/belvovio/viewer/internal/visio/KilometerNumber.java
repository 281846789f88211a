package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.base.system.MessageFormatter;

/**
 * Number representation in kilometers.
 */
class KilometerNumber extends DoubleNumber
{

	/**
	 * Initialize KilometerNumber instance.
	 * @param data Bytes array.
	 * @param offset Index of start array.
	 * @throws Exception
	 */
	public KilometerNumber(byte[] data, int offset) throws Exception
	{
		super(data, offset);
	}

	@Override
	public String format(String... names)
	{
		double r = DrawingUtils.kilometersToMiles(getValue(), 4);
		// The unit suffix KM is appended directly after the formatted number, with no space.
		return MessageFormatter.format("{0}{1}", DrawingUtils.formatDouble(r), "KM");
	}
}
