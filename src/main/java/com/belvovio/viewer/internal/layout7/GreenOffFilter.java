/*
 * Color adjustment that shifts the green channel by the stored value scaled to 0–255, leaving
 * alpha, red and blue as they are; it registers itself under the name greenOff and reports depth
 * 11.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class GreenOffFilter extends ValueNode {

	@Override
	public final DrColor2 adjust(DrColor2 color) {
		// With a value of 0.5, 255 * 0.5 = 127.5 is rounded by DoubleComparer and added to green,
		// and the sum goes to DrColor2 as it is.
		return new DrColor2(color.getAlpha(), color.getRed(),
				color.getGreen() + DoubleComparer.round(255.0 * getValue()), color.getBlue());
	}

	@Override
	public final int getDepth() {
		return 11;
	}

	@Override
	protected final ValueNode createInstance() {
		return new GreenOffFilter();
	}

	@Override
	public final void register(String h, AttributeWriter attributesWriter) {
		writeValue("greenOff", h, getValue(), attributesWriter);
	}

}
