/*
 * Formats a stored length as a feet value and an inches value, for example "<feet>FT <inches>IN".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class FeetInchesFormat extends DoubleNumber
{
	public FeetInchesFormat(byte[] stackData, int currentPosition)
            throws Exception
	{
		super(stackData, currentPosition);
	}
	
	@Override
	public String format(String... operands)
	{
		// feet is DrawingUtils.convertToFeet with argument 4, truncated to a whole number. inches
		// is the raw value modulo 12, so a value of 30 gives 6 inches.
		double feet = (int)DrawingUtils.convertToFeet(getValue(), 4);
		double inches = getValue() % 12;
		
		return MessageFormatter.format("{0}{1} {2}{3}"
				,DrawingUtils.formatDouble(feet)
				,"FT"
				,DrawingUtils.formatDouble(inches)
				,"IN");
	}

}
