/*
 * Formats a parsed double by converting it with metersToYards to 4 places and appending the suffix
 * NM. The cultureCode argument is not used.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class MeasureValue2 extends DoubleNumber {

	public MeasureValue2(byte[] buffer, int offset) throws Exception {
		super(buffer, offset);
	}

	@Override
	public String format(String... cultureCode) {
		double value = DrawingUtils.metersToYards(getValue(), 4);
		return MessageFormatter.format("{0}{1}", new Object[]{
			DrawingUtils.formatDouble(value), 
			"NM"});
	}
}
