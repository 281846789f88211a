package com.belvovio.viewer.internal.c.a.cd.g.orientation;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.RasterStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

/**
 * Represents a destination for colors of raster visualization of a document
 * page in rotated by 90 degrees clockwise direction.
 */
public class RotateCw90 extends RasterWriter
{
	/**
	 * Creates instance of clockwise rotating <see cref="RasterWriter"/> with size of frame <tt>(rows, columns)</tt>.
	 *
	 * @param rows The rows.
	 * @param columns The columns.
	 */
	public RotateCw90(int rows, int columns)
	{
		super(new Size2(rows, columns));
	}

	/**
	 * Rotates specified sequence of 32-bit colors as pixels in the specified area of CW-90 rotated frame.
	 *
	 * @param r      Frame area to write pixels to.
	 * @param colors The array of 32-bit colors.
	 * @param begin  Read begin point.
	 * @param end    Read end point.
	 */
	@Override
	public void writePixels(Rectangle2 r, int[] colors, Point2 begin, Point2 end)
	{
		// Source pixel (x, y) of r lands in frame row left + x and column width - 1 - (top + y).
		// So left + width must fit the frame height, and top + height the frame width.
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
				// Example: with frame width 4 and r at the origin, source (1, 0) goes to row 1,
				// column 3, index 7.
				int dst = (x + off_x) * frame_x;

				for (int y = 0; y < y1; y++)
				{
					pixels.set(frame_x - (y + off_y) - 1 + dst, colors[x + y * x1]);
				}
			}
		}
		else
		{
			int off_z = 0;
			RasterStream stream = getRawStream();
			for (int y = 0; y < y1; y++)
			{
				int z = frame_x - (y + off_y) - 1;
				for (int x = 0; x < x1; x++)
				{
					// Same mapping in bytes, 4 per pixel. off_z walks colors row by row, matching
					// x + y * width.
					stream.seek((z + (x + off_x) * frame_x) * 4, 0);
					stream.write(BitConverter2.getBytesInt32(colors[off_z++]), 0, 4);
				}
			}
		}
	}
}
