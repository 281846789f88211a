package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.base.system.MessageFormatter;
import com.belvovio.viewer.internal.formats.diagram.visio.base.system.NumberRounder;

/**
 * ED number formula
 */
class EdNumber extends DoubleNumber
{

	/**
     * Initialize EdNumber instance.
	 * @param data Bytes array.
	 * @param offset Index of start array.
	 * @throws Exception
	 */
	public EdNumber(byte[] data, int offset) throws Exception
	{
		super(data, offset);
	}

	@Override
	public String format(String... names)
	{
		// The value is rounded with NumberRounder at 4 before formatting. ED is then appended with
		// no space.
		double value = NumberRounder.round(getValue(), 4);
		return MessageFormatter.format("{0}{1}", DrawingUtils.formatDouble(value), "ED");
	}
}
