/*
 * Builds a new color that keeps the input alpha and takes the result of a LuminanceCalc set to
 * this node's value, and it serializes that value under "lum".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.doc.layout.internal.LuminanceCalc;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

// Color transform that sets the luminance of a color
final class LuminanceFilter extends ValueNode
{
	@Override
	public final DrColor2 apply(DrColor2 color)
	{
		LuminanceCalc luminance = new LuminanceCalc(color);
		luminance.setLevel(getValue());

		// Only the alpha is carried over from the input; the calculated result replaces everything
		// else.
		return new DrColor2(color.getAlpha(), luminance.getResult());
	}

	@Override
	public final int getDepth()
	{
		return 17;
	}

	@Override
	protected final ValueNode createInstance()
	{
		return new LuminanceFilter();
	}

	@Override
	public final void register(String tagName, AttributeWriter writer)
	{
		writeValue("lum", tagName, getValue(), writer);
	}
}
