/*
 * Color transform that multiplies a color's lumMod value by this node's value while keeping alpha,
 * and writes itself out as a "lumMod" attribute.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ColorLumMod;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class LumModTransform extends ValueNode
{
	@Override
	public final DrColor2 transform(DrColor2 b)
	{
		ColorLumMod _wo;
		(_wo = new ColorLumMod(b)).setScale(_wo.getValue() * getValue());
		// Alpha is copied from the input, so only the result of the luminance change differs.
		return new DrColor2(b.getAlpha(), _wo.getResult());
	}

	@Override
	public final int getDepth()
	{
		return 18;
	}

	@Override
	protected final ValueNode createInstance()
	{
		return new LumModTransform();
	}

	@Override
	public final void register(String a, AttributeWriter b)
	{
		writeValue("lumMod", a, this.getValue(), b);
	}
}
