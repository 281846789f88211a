/*
 * Formats a stored double as text with an MM suffix. The value first goes through
 * DrawingUtils.millimetersToInches with 4 as the second argument and then through
 * DrawingUtils.formatDouble.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.office.diagram.platform.base.MessageFormatter;

class MillimeterFormatter extends DoubleNumber {
	public MillimeterFormatter(byte[] bytes, int offset) throws Exception {
		super(bytes, offset);
	}

	@Override
	public String format(String... formats) {
		double millimeters = DrawingUtils.millimetersToInches(getValue(), 4);
		return MessageFormatter.format("{0}{1}",
				new Object[] { DrawingUtils.formatDouble(millimeters), "MM" });
	}
}
