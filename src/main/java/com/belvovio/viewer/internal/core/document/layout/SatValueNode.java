/*
 * Changes a color's saturation by this node's value, keeps the original alpha, and writes the
 * value out under the name sat.
 */
package com.belvovio.viewer.internal.core.document.layout;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.core.document.layout.internal.SaturationFilter;

final class SatValueNode extends ValueNode {
	@Override
	public final DrColor2 apply(DrColor2 color) {
		// Only the filter's RGB result is used, and alpha comes straight from the input color, so
		// a saturation change never alters transparency.
		SaturationFilter satColor = new SaturationFilter(color);
		satColor.applySaturation(getValue());
		return new DrColor2(color.getAlpha(), satColor.getRgb());
	}

	@Override
	public final int getDepth() {
		return 23;
	}

	@Override
	protected final ValueNode createInstance() {
		return new SatValueNode();
	}

	@Override
	public final void register(String property, AttributeWriter output) {
		writeValue("sat", property, getValue(), output);
	}
}
