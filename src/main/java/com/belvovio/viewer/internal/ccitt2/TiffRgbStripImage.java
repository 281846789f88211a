package com.belvovio.viewer.internal.ccitt2;

import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.RegionProcessor;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bytes.Segment;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bytes.SegmentReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.loaders.ImageDataSink;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.loaders.RegionLoader;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.drawing3.internal.offsets.OffsetTable;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.rows.RowDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.data.PredictorTables;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.StripImage;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;

import java.awt.Color;

/**
 * Image built from horizontal strips that are read without additional decompression.
 * 
 */
public class TiffRgbStripImage extends StripImage
{
	/**
	 * This limit is separate from the limit of TiffStripImage.
	 */
	private static int maxPixelCount;
	private final ProgressInfo progress;

	/**
	 * Initializes a new instance of the {@link TiffRgbStripImage} class.
	 * 
	 * @param options
	 *            The options.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 * @param progress
	 *            The progress info.
	 */
	public TiffRgbStripImage(TiffOptions2 options, int width, int height, ProgressInfo progress)
	{
		super(options, width, height);
		this.progress = progress;
	}

	/**
	 * Gets or sets the maximum supported pixel count. 0 means unlimited.
	 * 
	 */
	public static int getMaxPixelCount()
	{
		return maxPixelCount;
	}

	/**
	 * Gets or sets the maximum supported pixel count. 0 means unlimited.
	 * 
	 */
	public static void setMaxPixelCount(int value)
	{
		maxPixelCount = value;
	}

	/**
	 * Decodes the specified region of the TIFF image.
	 * 
	 * @param stream
	 *            The source stream.
	 * @param rect
	 *            The region of interest.
	 * @param sink
	 *            The image data sink.
	 */
	@Override
	public void decode(BinaryStreamBase stream, Rectangle2 rect, ImageDataSink sink)
	{
		RegionLoader loader = new TiffRgbStripImage.RgbStripLoader(this, stream, sink, rect.copy());
		RegionProcessor.processWhole(rect.copy(), loader);
	}

	/**
	 * Loads regions from the strip image.
	 */
	static class RgbStripLoader implements RegionLoader
	{
	    private final ImageDataSink output;
	    private final int width;
	    private final long[] stripOffsets;
	    private final OffsetTable stripIndex;
	    private final int bytesPerRow;
	    private final int regionEnd;
	    private final int stripRow;
	    private final BinaryStreamBase source;
	    private final int lastByteIndex;
	    private final RowDecoder rowDecoder;
	    private final ProgressInfo predictor;
	    private int background = Color.WHITE.getRGB();
	    private int nextStripRow;
	    private int lastRowDecoded;

		/**
		 * Initializes a new instance of the {@link RgbStripLoader} class.
		 * 
		 * @param image
		 *            The parent image.
		 * @param stream
		 *            The source stream.
		 * @param output
		 *            The image data sink.
		 * @param rect
		 *            The region of interest.
		 */
		public RgbStripLoader(TiffRgbStripImage image, BinaryStreamBase stream, ImageDataSink output, Rectangle2 rect)
		{
			// regionEnd keeps the left edge and stripRow keeps the right edge of the whole decode
			// region. load compares sub-regions against them.
			this.regionEnd = rect.getLeft();
			this.stripRow = rect.getRight();
			this.output = output;
			this.source = stream;
			this.stripOffsets = image.options().getStripOffsets();
			this.stripIndex = new OffsetTable(image.getRowCount(), this.stripOffsets.length, image.getChannelCount());
			int[][] predictorTables = PredictorTables.createTables(image.options());
			this.rowDecoder = image.createRowDecoder(image.options(), predictorTables, rect.copy());
			int bpp = image.options().getBitsPerPixel();
			// width holds bits per pixel and is used as a bit multiplier in load.
			this.width = bpp;
			this.bytesPerRow = (bpp * image.getSampleCount() + 7) / 8;
			predictor = image.progress;
			// Index of the last byte of a full row. For example, 10 samples at 8 bits give
			// bytesPerRow 10 and lastByteIndex 9.
			this.lastByteIndex = (bpp * image.getSampleCount() - 1) / 8;
			// Background is white unless a fill count is set, in which case it uses the fill
			// value.
			if (predictor != null && predictor.getCount() != 0)
			{
				background = predictor.getFillValue();
			}
		}

		/**
		 * Loads the specified region of image to a sink.
		 * 
		 * @param rect
		 *            The region of the image to load.
		 */
		@Override
		public void load(Rectangle2 rect)
		{
			int rectWidth = rect.getWidth();
			int rectLeft = rect.getLeft();

			int rectHeight = rect.getHeight();
			int rectEnd = rect.getRight();
			int rectTop = rect.getTop();
			int rectBottom = rect.getBottom();

			int i = 0;
			int rectLength = rectWidth * rectHeight;
			if (maxPixelCount > 0 && rectLength > maxPixelCount)
			{
				throw new OutOfMemoryException();
			}
			int[] buffer = ArrayUtils.createIntArray(rectLength);

			// A sub-region starting on the same row as the previous load first takes the pixels
			// the decoder still holds.
			if (lastRowDecoded == rectTop)
			{
				int[] pos = { i };
				this.rowDecoder.fillPixels(buffer, pos);
				i = pos[0];
			}

			if (i < rectLength)
			{
				// Byte offset of the first needed pixel within a row. For example, 4 bpp with
				// left+i=3 gives 12/8=1.
				int offsetRowLength = (this.width * (rectLeft + i)) / 8;
				// Index of the byte holding the last needed bit. For example, 4 bpp with right=10
				// gives 39/8=4, so totalBytes is 4.
				int readLength = (this.width * rectEnd - 1) / 8;
				int totalBytes = readLength - offsetRowLength + 1;

				int y = rectTop;
				int idx = 0;
				// Row 0 is always in strip 0, so no lookup is made.
				if (y > 0)
				{
					idx = this.stripIndex.indexOf(y);
				}
				while (i < rectLength && y < rectBottom)
				{
					// Moves to the next strip when y reaches its first row, but only for
					// sub-regions ending at the region's right edge.
					if (y == this.stripIndex.valueAt(idx + 1) && this.stripRow == rectEnd)
					{
						idx++;
					}

					// Rows before nextStripRow lie in a strip that failed, so they get background.
					if (y < this.nextStripRow)
					{
						int[] pos = { i };
						fillBackground(buffer, rectTop, rectWidth, pos);
						i = pos[0];
						y = i / rectWidth + rectTop;
					}
					else
					{
						// The decoder is repositioned only for sub-regions starting at the
						// region's left edge.
						if (rectLeft == this.regionEnd)
						{
							rowDecoder.startRowAt(rectLeft, y);
						}

						// The strip offset is read as unsigned 32-bit. The position adds the row's
						// distance into the strip times bytesPerRow, then the in-row offset.
						long fileOffset = (this.stripOffsets[idx] & 0xFFFFFFFFL) + (y - this.stripIndex.valueAt(idx))
								* this.bytesPerRow + offsetRowLength;

						int available = 1;
						// Check for full rows only.
						if (offsetRowLength == 0 && readLength == this.lastByteIndex)
						{
							available = MathHelper.Min(this.stripIndex.valueAt(idx + 1) - y, rectBottom - y);
						}
						// Buffer index just past the last row covered by this read.
						long endIndex = (y + available - rectTop) * rectWidth;
						SegmentReader reader = new SegmentReader(source.getStream(), fileOffset, available * totalBytes);
						while (true)
						{
							Segment ck = reader.readChunk().copy();
							// Length 0 means a data segment. Anything else is an error named by
							// ck.name.
							if (ck.length == 0)
							{

								int[] pos = { i };
								this.rowDecoder.decodeInto(ck.data, ck.offset, buffer, pos);
								i = pos[0];
								if (i >= endIndex)
								{
									break;
								}

							}
							else
							{
								if (this.predictor == null || predictor.getCount() == 0)
								{
									throw new InvalidOperationException(StringHelper.concat(new String[] {
											"TiffImageException: Failed to decode the image strip ",
											IntFormatter.format(idx), ". Details: ", ck.name }));
								}
								// The rest of the failed strip is marked, so later rows get
								// background.
								this.nextStripRow = this.stripIndex.valueAt(idx + 1);

								int[] pos = { i };
								fillBackground(buffer, rectTop, rectWidth, pos);
								i = pos[0];
								break;
							}
						}
						y += available;
					}
				}
			}

			// Remembered so the next load with the same top reuses the decoder's leftover pixels.
			lastRowDecoded = rectTop;
			output.writeRegion(rect.copy(), buffer, rect.getLocation().copy(),
					new Point2(rect.getRight(), rect.getBottom()));
		}

		/**
		 * Fills the buffer with the background color up to the next strip row.
		 * 
		 * @param buffer
		 *            The pixel buffer.
		 * @param rectTop
		 *            The top of the region.
		 * @param rectWidth
		 *            The width of the region.
		 * @param pos
		 *            The current position in the buffer, advanced while filling.
		 */
		private void fillBackground(int[] buffer, int rectTop, int rectWidth, int[] pos)
		{
			// Pixel index of nextStripRow within the buffer. If that row is not below the current
			// position, count is 0 or less and nothing is filled.
			int upperBound = rectWidth * (this.nextStripRow - rectTop);
			int count = MathHelper.Min(buffer.length - pos[0], upperBound - pos[0]);
			for (int n = 0; n < count; n++)
			{
				buffer[pos[0]++] = background;
			}
		}
	}
}
