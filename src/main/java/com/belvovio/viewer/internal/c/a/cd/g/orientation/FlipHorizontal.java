package com.belvovio.viewer.internal.c.a.cd.g.orientation;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.RasterStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

/**
 * Represents a destination for colors of raster visualization of a document
 * page flipped upside down (rows in reverse order).
 */
public class FlipHorizontal extends RasterWriter
{
	/**
	 * Creates instance of upside-down flipping <see cref="RasterWriter"/> with size of frame <tt>(rows, columns)</tt>.
	 *
	 * @param rows The rows.
	 * @param columns The columns.
	 */
	public FlipHorizontal(int rows, int columns)
	{
		super(new Size2(rows, columns));
	}

	/**
	 * Flips specified sequence of 32-bit colors as pixels in the specified area of frame.
	 *
	 * @param r      Frame area to write pixels to.
	 * @param colors The array of 32-bit colors.
	 * @param begin  Read begin point.
	 * @param end    Read end point.
	 */
	@Override
	public void writePixels(Rectangle2 r, int[] colors, Point2 begin, Point2 end)
	{
		// Columns keep their order and rows run from the bottom: source (x, y) goes to column left
		// + x, row height - 1 - (top + y). r must lie inside the frame.
		int frame_y = getFrame().getHeight();
		int frame_x = getFrame().getWidth();

		int x1 = r.getWidth();
		int y1 = r.getHeight();

		int off = 0;
		int off_y = r.getTop();
		int off_x = r.getLeft();
		IntBuffer pixels = getPixelBuffer();

		if (pixels != null)
		{
			for (int y = 0; y < y1; y++)
			{
				for (int x = 0; x < x1; x++)
				{
					// Example: with a frame 4 wide and 3 high and r at the origin, source (1, 0)
					// goes to 1 + 2 * 4 = 9.
					pixels.set((x + off_x + (frame_y - (y + off_y) - 1) * frame_x), colors[off++]);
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
					stream.seek((x + off_x + (frame_y - (y + off_y) - 1) * frame_x) * 4, 0);
					stream.write(BitConverter2.getBytesInt32(colors[off++]), 0, 4);
				}
			}
		}
	}
}
