/*
 * Doubles one component plane of dst in width and height by copying each sample into a 2x2 output
 * block, then replaces the plane with the result.
 */
package com.belvovio.viewer.internal.imaging.core.codecs.internal.upsampling;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg5.Upsampler;

public class NearestUpsampler implements Upsampler
{
	private final FrameComponent component;
	private final int componentIndex;

	public NearestUpsampler(FrameComponent component, int componentIndex)
	{
		this.component = component;
		this.componentIndex = componentIndex;
	}

	@Override
	public void upsample(byte[][][] dst)
	{
		// nearest-neighbour upsampling: every source pixel
		// is copied into a 2x2 block of the output.
		int up_w = component.scanWidth * 8 * 2;
		// Source rows are read with the output stride up_w; for scanWidth 1, each 8-sample row
		// becomes two 16-sample rows.
		int up_h = dst[0][componentIndex].length / up_w;
		byte[] up = new byte[up_w * up_h];
		int inRow, outX, outY;
		inRow = 0;
		outY = 0;
		// up_h must be even, since each pass writes rows outY and outY+1.
		while (outY < up_h)
		{
			outX = 0;
			int inX0 = 0;
			while (inX0 < component.scanWidth * 8)
			{
				byte cur = dst[0][componentIndex][up_w * inRow + inX0];
				up[up_w * outY + outX] = cur;
				up[up_w * outY + outX + 1] = cur;
				up[up_w * (outY + 1) + outX] = cur;
				up[up_w * (outY + 1) + outX + 1] = cur;
				outX += 2;
				inX0++;
			}
			outY += 2;
			inRow++;
		}
		dst[0][componentIndex] = up;
	}
}
