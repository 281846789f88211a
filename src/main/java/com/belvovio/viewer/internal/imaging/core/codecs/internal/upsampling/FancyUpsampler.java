package com.belvovio.viewer.internal.imaging.core.codecs.internal.upsampling;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg5.Upsampler;

public class FancyUpsampler implements Upsampler
{
	private final FrameComponent component;
	private final int componentIndex;

	public FancyUpsampler(FrameComponent component, int componentIndex)
	{
		this.component = component;
		this.componentIndex = componentIndex;
	}

	@Override
	public void upsample(byte[][][] dst)
	{
		// fancy upsampling is done by a "triangle filter"
		// that blends each row with its neighbouring row (3:1)
		// and interpolates the values in between columns.
		int up_w = component.scanWidth * 8 * 2;
		int up_h = dst[0][componentIndex].length / up_w;
		byte[] up = new byte[up_w * up_h];
		int inRow, outX, outY;
		int near, cur;
		for (inRow = 0, outY = 0; outY < up_h; inRow++)
		{
			for (int j = 0; j < 2 && outY < up_h; j++, outY++)
			{
				// near = previous row for the first output row, next row for the second
				near = j == 0 ? (inRow == 0 ? inRow : inRow - 1) : (inRow == up_h / 2 - 1 ? inRow : inRow + 1);
				cur = inRow;

				// Handle first column
				outX = 0;
				int outX0 = 0, inX0 = 0;
				int n = sample(dst, up_w, cur, inX0++) * 3 + sample(dst, up_w, near, outX0++);
				int m = sample(dst, up_w, cur, inX0++) * 3 + sample(dst, up_w, near, outX0++);
				up[up_w * outY + outX] = (byte) (n * 4 + 8 >> 4);
				outX++;
				up[up_w * outY + outX] = (byte) (n * 3 + m + 7 >> 4);
				outX++;

				int col = component.scanWidth * 8 - 2;

				// Handle innermost columns
				while (col > 0)
				{
					int next = sample(dst, up_w, cur, inX0++) * 3 + sample(dst, up_w, near, outX0++);

					up[up_w * outY + outX] = (byte) (m * 3 + n + 8 >> 4);
					outX++;
					up[up_w * outY + outX] = (byte) (m * 3 + next + 7 >> 4);
					outX++;

					n = m;
					m = next;
					col--;
				}

				// Handle last column
				up[up_w * outY + outX] = (byte) (m * 3 + n + 8 >> 4);
				outX++;
				up[up_w * outY + outX] = (byte) (m * 4 + 7 >> 4);
				outX++;
			}
		}
		dst[0][componentIndex] = up;
	}

	private int sample(byte[][][] dst, int up_w, int i, int j)
	{
		return dst[0][componentIndex][up_w * i + j] & 0xFF;
	}
}
