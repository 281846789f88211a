package com.belvovio.viewer.internal.c.a.cd.g.orientation;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.RasterStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

/**
 * Represents a destination for colors of raster visualization of a document
 * page in x-flipped and transposed direction.
 */
public class AntiTranspose extends RasterWriter
{
	/**
	 * Creates instance of anti-transposing <see cref="RasterWriter"/> with size of frame <tt>(rows, columns)</tt>.
	 *
	 * @param rows The rows.
	 * @param columns The columns.
	 */
	public AntiTranspose(int rows, int columns)
	{
		super(new Size2(rows, columns));
	}

	/**
	 * Anti-transposes specified sequence of 32-bit colors as pixels in the specified area of frame.
	 *
	 * @param r      Frame area to write pixels to.
	 * @param colors The array of 32-bit colors.
	 * @param begin  Read begin point.
	 * @param end    Read end point.
	 */
	@Override
	public void writePixels(Rectangle2 r, int[] colors, Point2 begin, Point2 end)
	{
		// Source pixel (x, y) lands in row height - 1 - (left + x) and column width - 1 - (top +
		// y), reversing both axes of a transpose.
		int frame_y = getFrame().getHeight();
		int frame_x = getFrame().getWidth();

		int x1 = r.getWidth();
		int y1 = r.getHeight();

		int off_y = r.getTop();
		int off_x = r.getLeft();

		IntBuffer pixels = getPixelBuffer();

		if (pixels != null)
		{
			for (int x = 0; x < x1; x++)
			{
				// Example: with a frame 4 wide and 3 high and r at the origin, source (0, 0) goes
				// to index 11, the last pixel.
				int dst = (frame_y - (x + off_x) - 1) * frame_x;

				for (int y = 0; y < y1; y++)
				{
					pixels.set(frame_x - (y + off_y) - 1 + dst, colors[x + y * x1]);
				}
			}
		}
		else
		{
			RasterStream stream = getRawStream();
			int off_z = 0;
			for (int y = 0; y < y1; y++)
			{
				int z = frame_x - (y + off_y) - 1;
				for (int x = 0; x < x1; x++)
				{
					// Byte offset is the pixel index times 4. off_z follows colors row by row,
					// matching x + y * width.
					stream.seek((z + (frame_y - (x + off_x) - 1) * frame_x) * 4, 0);
					stream.write(BitConverter2.getBytesInt32(colors[off_z++]), 0, 4);
				}
			}
		}
	}
}
