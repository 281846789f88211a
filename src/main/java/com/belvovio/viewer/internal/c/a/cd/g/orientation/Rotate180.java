package com.belvovio.viewer.internal.c.a.cd.g.orientation;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.RasterStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

/**
 * Represents a destination for colors of raster visualization of a document
 * page mirrored left to right (columns in reverse order).
 */
public class Rotate180 extends RasterWriter
{
	/**
	 * Creates instance of left-to-right mirroring <see cref="RasterWriter"/> with size of frame <tt>(rows, columns)</tt>.
	 *
	 * @param rows    The rows.
	 * @param columns The columns.
	 */
	public Rotate180(int rows, int columns)
	{
		super(new Size2(rows, columns));
	}

	/**
	 * Mirrors left to right specified sequence of 32-bit colors as pixels in the specified area of frame.
	 *
	 * @param r      Frame area to write pixels to.
	 * @param colors The array of 32-bit colors.
	 * @param begin  Read begin point.
	 * @param end    Read end point.
	 */
	@Override
	public void writePixels(Rectangle2 r, int[] colors, Point2 begin, Point2 end)
	{
		// Rows keep their order and columns run from the right: source (x, y) goes to column width
		// - 1 - (left + x), row top + y. r must lie inside the frame.
		int frame_x = getFrame().getWidth();

		int x1 = r.getWidth();
		int y1 = r.getHeight();

		int off = 0;
		int off_y = r.getTop();
		int off_x = r.getLeft();
		IntBuffer pixels = getPixelBuffer();

		if (pixels != null)
		{
			// Example: with frame width 4 and r at the origin, source (0, 0) goes to index 3. off
			// walks colors row by row.
			for (int y = 0; y < y1; y++)
			{
				for (int x = 0; x < x1; x++)
				{
					pixels.set(((frame_x - (x + off_x) - 1) + (y + off_y) * frame_x), colors[off++]);
				}
			}
		}
		else
		{
			RasterStream stream = getRawStream();
			for (int y = 0; y < y1; y++)
			{
				for (int x = 0; x < x1; x++)
				{
					// Byte offset is the pixel index times 4, with the same order as the buffer
					// path.
					stream.seek((((frame_x - (x + off_x) - 1) + (y + off_y) * frame_x) * 4), 0);
					stream.write(BitConverter2.getBytesInt32(colors[off++]), 0, 4);
				}
			}
		}
	}
}
