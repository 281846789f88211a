package com.belvovio.viewer.internal.c.a.cd.g.orientation;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

/**
 * Represents a destination for colors of raster visualization of a document
 * page rotated by 180 degrees (rows and columns in reverse order).
 */
public class FlipVertical extends RasterWriter
{
	/**
	 * Creates instance of rotating by Pi <see cref="RasterWriter"/> with size of frame <tt>(rows, columns)</tt>.
	 *
	 * @param rows The rows.
	 * @param columns The columns.
	 */
	public FlipVertical(int rows, int columns)
	{
		super(new Size2(rows, columns));
	}

	/**
	 * Rotates by Pi specified sequence of 32-bit colors as pixels in the specified area of frame.
	 *
	 * @param r      Frame area to write pixels to.
	 * @param colors The array of 32-bit colors.
	 * @param begin  Read begin point.
	 * @param end    Read end point.
	 */
	@Override
	public void writePixels(Rectangle2 r, int[] colors, Point2 begin, Point2 end)
	{
		// Both axes run backwards: source (x, y) goes to column width - 1 - (left + x) and row
		// height - 1 - (top + y). r must lie inside the frame.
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
					// Example: with a frame 4 wide and 3 high and r at the origin, source (0, 0)
					// goes to index 11 and source (3, 2) goes to index 0.
					pixels.set((frame_x - (x + off_x) - 1 + (frame_y - (y + off_y) - 1) * frame_x), colors[off++]);
				}
			}
		}
		else
		{
			for (int y = 0; y < y1; y++)
			{
				for (int x = 0; x < x1; x++)
				{
					// Byte offset is the pixel index times 4, with the same order as the buffer
					// path.
					getRawStream().seek((frame_x - (x + off_x) - 1 + (frame_y - (y + off_y) - 1) * frame_x) * 4, 0);
					getRawStream().write(BitConverter2.getBytesInt32(colors[off++]), 0, 4);
				}
			}
		}
	}
}
