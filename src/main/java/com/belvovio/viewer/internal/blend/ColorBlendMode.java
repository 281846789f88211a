/*
 * Blend mode that widens every byte to 0–255 and delegates the per-channel result to compose.
 */
package com.belvovio.viewer.internal.blend;

public class ColorBlendMode extends BlendMode
{
	public ColorBlendMode()
	{
		super((long) 0x6E6F726D);
	}

	@Override
	public byte blend(byte r, byte s, byte a, byte sa, byte da)
	{
		return compose(r & 0xFF, s & 0xFF, sa & 0xFF, da & 0xFF, a & 0xFF);
	}
}
