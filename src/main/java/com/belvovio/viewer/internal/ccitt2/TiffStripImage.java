package com.belvovio.viewer.internal.ccitt2;

import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.bytes.Options;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.RegionProcessor;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.loaders.ImageDataSink;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.loaders.RegionLoader;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.drawing3.internal.fax.ChunkReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.rows.RowDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.data.PredictorTables;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.StripImage;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;

/**
 * Abstract image, created from horizontal strips.
 * 
 */
abstract class TiffStripImage extends StripImage
{
	/**
	 * This limit is static, so it is shared by every subclass instance. It is separate from the
	 * limit in TiffRgbStripImage.
	 */
	private static int maxPixelCount;
	private final ProgressInfo progress;
	private int rowsPerStrip;
	private boolean rewindFlag;
	private int stripOffset;
	private int stripByteCount;
	private int samplesPerPixel;

	/**
	 * Initializes a new instance of the {@link TiffStripImage} class.
	 * 
	 * @param options The options.
	 * @param width The width.
	 * @param height The height.
	 * @param progress The progress info.
	 */
	public TiffStripImage(TiffOptions2 options, int width, int height, ProgressInfo progress)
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

	public int getRowsPerStrip()
	{
		return rowsPerStrip;
	}

	public void setRowsPerStrip(int value)
	{
		rowsPerStrip = value;
	}

	public boolean isRewindFlag()
	{
		return rewindFlag;
	}

	public void setRewindFlag(boolean value)
	{
		rewindFlag = value;
	}

	public int getStripOffset()
	{
		return stripOffset;
	}

	public void setStripOffset(int value)
	{
		stripOffset = value;
	}

	public int getStripByteCount()
	{
		return stripByteCount;
	}

	public void setStripByteCount(int value)
	{
		stripByteCount = value;
	}

	public int getSamplesPerPixel()
	{
		return samplesPerPixel;
	}

	public void setSamplesPerPixel(int value)
	{
		samplesPerPixel = value;
	}

	/**
	 * Decodes the specified region of the TIFF image.
	 * 
	 * @param stream The source stream.
	 * @param rect The region of interest.
	 * @param sink The image data sink.
	 */
	@Override
	public void decode(BinaryStreamBase stream, Rectangle2 rect, ImageDataSink sink)
	{
		RegionLoader loader = new TiffStripImage.StripLoader(this, stream, sink, rect.copy());
		// One loader serves all load calls of this decode, and its decoder and failed-strip state
		// carry over between them.
		RegionProcessor.processWhole(rect.copy(), loader);
	}

	/**
	 * Initialize the decoder.
	 * 
	 * @param reader The reader.
	 */
	protected abstract void initDecoder(ChunkReader reader);

	/**
	 * Decode the strip.
	 * 
	 * @param buffer The buffer.
	 * @param length The length.
	 * @return Decoded strip.
	 */
	protected abstract Options decodeStrip(byte[] buffer, int length);

	/**
	 * A strip image region loader.
	 * 
	 */
	private static class StripLoader implements RegionLoader
	{
	    private final TiffStripImage owner;
	    private final int stripBytes;
	    private final ChunkReader strips;
	    private final int channelCount;
	    private final ImageDataSink output;
	    private final int[][] predictorTables;
	    private final Rectangle2 bounds = new Rectangle2();

	    private final ProgressInfo predictor;
	    private int lastStripRow;
	    private RowDecoder stripDecoder;
	    private int stripEnd;
	    private boolean restartNeeded;

		/**
		 * Initializes a new instance of the {@link StripLoader} class.
		 * 
		 * @param image The parent image.
		 * @param stream The source stream.
		 * @param output The image data sink.
		 * @param rect The region of interest.
		 */
		public StripLoader(TiffStripImage image, BinaryStreamBase stream, ImageDataSink output, Rectangle2 rect)
		{
			rect.copyTo(bounds);
			this.output = output;
			owner = image;
			long[] offsets = image.options().getStripOffsets();
			channelCount = image.getChannelCount();
			int bpp = image.options().getBitsPerPixel();
			// Bytes per row, rounded up. For example, 3 samples at 12 bits is 36 bits, giving 5
			// bytes.
			stripBytes = (image.getSampleCount() * bpp + 7) / 8;
			strips = new ChunkReader(stream.getStream(), image.options(), image.getRowCount(), offsets.length,
					channelCount);

			this.predictorTables = PredictorTables.createTables(image.options());
			// The fill count and value of this ProgressInfo decide whether a corrupt strip aborts
			// or is painted over.
			predictor = image.progress;
		}

		/**
		 * Loads the specified region of image to a sink.
		 * 
		 * @param rect The region of the image to load.
		 */
		@Override
		public void load(Rectangle2 rect)
		{
			int rectLength = rect.getWidth() * rect.getHeight();
			// The limit is checked before the pixel buffer is allocated.
			if (maxPixelCount > 0 && rectLength > maxPixelCount)
			{
				throw new OutOfMemoryException();
			}

			int[] buffer = ArrayUtils.createIntArray(rectLength);
			int i = 0;
			// Holds channelCount rows of stripBytes each for one decodeStrip call.
			byte[] data = MemoryHelper.allocateBytes((long) (stripBytes * channelCount));

			try
			{
				while (i < rectLength)
				{
					int start = 0;
					int y = i / rect.getWidth() + rect.getTop();
					boolean eof = false;

					// Rows above lastStripRow belong to a strip that failed to decode.
					if (y < lastStripRow)
					{
						// Pixels the decoder still holds are flushed first.
						if (stripDecoder != null)
						{
							int[] pos = { i };
							stripDecoder.fillPixels(buffer, pos);
							i = pos[0];

							if (i == rectLength)
							{
								continue;
							}
						}

						int clr = predictor.getFillValue();
						// The fill runs from i up to the first row given by strips.lookup(y),
						// clamped to the buffer end. For example, top 10, width 100, lookup 16 and
						// i=250 fill 350 pixels.
						int count = MathHelper.Min((strips.lookup(y) - rect.getTop()) * rect.getWidth() - i,
								rectLength - i);
						for (int k = 0; k < count; k++)
						{
							buffer[i++] = clr;
						}
						// Forces a fresh seek, so the next strip gets a new decoder.
						restartNeeded = true;
					}
					else
					{
						if (stripDecoder != null)
						{
							start = stripDecoder.getPosition();
							eof = stripDecoder.atBoundary();
						}
						// A new decoder is made after a failure, or when the current strip's bytes
						// are used up and it is not at a boundary.
						if (restartNeeded || (start == stripEnd && !eof)) // end of strip with no more runs to
																			// read.
						{
							start = strips.seek(y);
							owner.initDecoder(strips);
							stripDecoder = owner.createRowDecoder(owner.options(), this.predictorTables,
									this.bounds.copy());
							// min(rowCount - start, channelCount) rows of stripBytes. For example,
							// 100 rows, start 96, channelCount 8 and stripBytes 5 give 20 bytes.
							stripEnd = MathHelper.Min(owner.getRowCount() - start, channelCount) * stripBytes;
							stripDecoder.startRow(start);
							restartNeeded = false;
						}

						int[] pos = { i };
						stripDecoder.fillPixels(buffer, pos);
						i = pos[0];
						if (i < rectLength)
						{
							// The byte count asked for is capped both by the scratch buffer size
							// and by the bytes left before stripEnd.
							int bufferOffset = MathHelper.Min(stripDecoder.getPosition() + data.length, stripEnd)
									- stripDecoder.getPosition();

							Options decoded = this.owner.decodeStrip(data, bufferOffset).copy();
							int decodedPixels = decoded.level;

							int[] decodePos = { i };
							// Decoded pixels are consumed before the flag is checked, so output
							// produced before an error is kept.
							stripDecoder.decodeInto(data, decodedPixels, buffer, decodePos);
							i = decodePos[0];
							if (!decoded.flag)
							{
								// With no fill count, a corrupt strip throws. Otherwise the rest
								// of that strip is filled and the next strip is sought again.
								if (predictor == null || predictor.getCount() == 0)
								{
									throw new InvalidOperationException(StringHelper.concat(new String[] {
											"TiffImageException: The strip ",
											IntFormatter.format(strips.getIndex()),
											" has corrupt data and cannot be decoded. Error: ", decoded.label }));
								}
								lastStripRow = strips.lookup(y);
								restartNeeded = true;
							}
						}
					}
				}

				output.writeRegion(rect.copy(), buffer, rect.getLocation().copy(),
						new Point2(rect.getRight(), rect.getBottom()));
			}
			catch (OutOfMemoryError ex)
			{
				// A JVM OutOfMemoryError from inside the loop is rethrown as OutOfMemoryException.
				// The size-limit check above throws outside this try.
				throw new OutOfMemoryException("FrameworkException: Fatal error", ex);
			}
		}
	}
}
