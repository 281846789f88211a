package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.base.system.MessageFormatter;

/**
 * Number representation in meters.
 */
class MetersNumber extends DoubleNumber
{

	/**
     * Initialize MetersNumber instance.
	 * @param data Bytes array.
	 * @param offset Index of start array.
	 * @throws Exception
	 */
	public MetersNumber(byte[] data, int offset) throws Exception
	{
		super(data, offset);
	}

	@Override
	public String format(String... names)
	{
		// The unit suffix M is appended directly after the formatted number, with no space.
		double s = DrawingUtils.metersToFeet(getValue(), 4);
		return MessageFormatter.format("{0}{1}", DrawingUtils.formatDouble(s), "M");
	}
}
