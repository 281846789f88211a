/*
 * Overlay blend: dark r multiplies with s, light r screens with it, and mix weights the result by
 * a.
 */
package com.belvovio.viewer.internal.blend;

public class OverlayBlendMode extends BlendMode
{
	public OverlayBlendMode()
	{
		super(0x6F766572L);
	}

	@Override
	public byte blend(byte r, byte s, byte a, byte sa, byte da)
	{
		byte py;
		if ((r & 0xFF) < 128)
		{
			py = (byte) ((r & 0xFF) * (s & 0xFF) >> 7);
		}
		else
		{
			py = (byte) (255 - ((255 - (r & 0xFF)) * (255 - (s & 0xFF)) >> 7));
		}
		return mix(r & 0xFF, py & 0xFF, a & 0xFF);
	}
}
