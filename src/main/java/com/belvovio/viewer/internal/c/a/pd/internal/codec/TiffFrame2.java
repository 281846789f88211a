/*
 * Wraps a raster image as a single TIFF frame and writes it as one image file directory followed
 * by its strip data. The static writeFrame puts the size and strip tags into the options and
 * builds a TiffDirectory to learn its size. It then renders the image through a StripWriter2,
 * whose codec encodes rows into a StripTable that writes bytes just past the directory and records
 * each strip's offset and byte count. After rendering, the recorded strip tags replace
 * placeholders and the stream seeks back to write the directory. assignStream runs this for an
 * instance, and the copy methods duplicate pixels by rendering into a new frame through
 * FrameCopyFilter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorReplaceFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.FrameCopyFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImageWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imageio.ImageDelegate;
import com.belvovio.viewer.internal.c.a.pd.internal.imageio.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imageio.OutputSink;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ShortArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ShortArrayValue;
import com.belvovio.viewer.internal.exif2.ExifMetadata;

public final class TiffFrame2 extends RasterImage3
{
	/**
	 * Encoding options for the frame. releaseManaged clears them, so getOptions and getBitDepth
	 * check disposal before reading them.
	 */
	private TiffOptions2 options8;
	/**
	 * Pixel size, set at construction and refreshed by onCacheSizeChanged. The getters read it
	 * without a disposal check.
	 */
	private int height;
	private int width;
	/**
	 * EXIF metadata, which may be null. When assignStream writes the frame, its two sub-IFD arrays
	 * are passed into the directory.
	 */
	private ExifMetadata tags;

    public TiffFrame2(RasterImage4 img)
	{
		// Delegates with options built from the value 0, so the null check in the other
		// constructor always passes here.
		this(img, new TiffOptions2(0));
	}

    public TiffFrame2(RasterImage4 image, TiffOptions2 options)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		// Size and color space are taken from the wrapped image in initialize.
		initialize(new RasterImageWrapper(image), options);
	}

    public TiffFrame2(TiffOptions2 options, int width, int height)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		// Sets no wrapper or delegate. copyFrame and copyFrameWithOptions use this constructor and
		// then fill the pixels through FrameCopyFilter.
		this.options8 = options;
		this.width = width;
		this.height = height;
	}

    public TiffFrame2(TiffOptions2 options, int width, int height, ImageDelegate imageDelegate)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		this.options8 = options;
		this.width = width;
		this.height = height;

		// A null delegate is allowed and leaves the frame as the three-argument constructor would.
		if (imageDelegate != null)
		{
			setDelegate(imageDelegate);
		}
	}

	@Override
	public int getBitDepth()
	{
		checkNotDisposed();
		// Bit depth comes from the options, not from the pixels.
		return getOptions().getBitsPerPixel();
	}

    public TiffOptions2 getOptions()
	{
		checkNotDisposed();
		return options8;
	}

	@Override
	public int getHeight()
	{
		return this.height;
	}

	@Override
	public int getWidth()
	{
		return this.width;
	}

	public ExifMetadata getTags()
	{
		return this.tags;
	}

	public void setTags(ExifMetadata value)
	{
		this.tags = value;
	}

	public static TiffFrame2 copyFrame(TiffFrame2 tiffFrame)
	{
		if (tiffFrame == null)
		{
			throw new ArgumentNullException2("tiffFrame");
		}

		// The new frame gets a TiffOptions2 built from the source's options rather than the same
		// object, because writeFrame changes the options it is given.
		TiffFrame2 result = new TiffFrame2(new TiffOptions2(tiffFrame.options8), tiffFrame.width, tiffFrame.height);

		// Tags come from getMetadata, not from the tags field. Null metadata leaves the copy's
		// tags null.
		if (tiffFrame.getMetadata() != null)
		{
			result.setTags(tiffFrame.getMetadata());
		}

		// Rendering the source's full bounds through FrameCopyFilter pushes its pixels into
		// result.
		tiffFrame.renderWithFilter(tiffFrame.getBounds().copy(), new FrameCopyFilter(result));

		return result;
	}

    public static TiffFrame2 copyFrameWithOptions(TiffFrame2 tiffFrame, TiffOptions2 options)
	{
		if (tiffFrame == null)
		{
			throw new ArgumentNullException2("tiffFrame");
		}

		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		// Unlike copyFrame, this uses the given options object as it is and carries over no tags,
		// so the caller's object is shared with the new frame.
		TiffFrame2 frame = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
		tiffFrame.renderWithFilter(tiffFrame.getBounds().copy(), new FrameCopyFilter(frame));
		return frame;
	}

    public static void writeFrame(RasterImage4 image, DataStream stream, boolean moveOffsetToLine, TiffOptions2 options, ExifMetadata metadata)
	{
		// writeFrame changes options throughout, so the caller's object ends up holding this
		// image's size and strip tables.
		options.checkValid();

		// The width goes into setCellWidth and the height into setExtraSamples as 64-bit values.
		options.setCellWidth(TypeHelper.castToInt64(Integer.valueOf(image.getWidth()), 9));
		options.setExtraSamples(TypeHelper.castToInt64(Integer.valueOf(image.getHeight()), 9));

		// Compression 7 (JPEG): add YCbCr subsampling (tag 530) and planar configuration (tag 284)
        if (options.getCompression() == 7)
		{
			// With compression 7, rows per strip equals the height, so the whole image is one
			// strip.
			options.setRowsPerStrip(TypeHelper.castToInt64(Integer.valueOf(image.getHeight()), 9));
            ShortArrayValue subsamplingTag = new ShortArrayValue(530);
			subsamplingTag.setShorts(new short[] { 2, 2 });
            ShortArrayField planarTag = new ShortArrayField(284);
			planarTag.setValues(new int[] { 1 });
			options.addTag(subsamplingTag);
			options.addTag(planarTag);
		}

		// Zero placeholders make the strip tags exist before the directory is built, so its data
		// size already counts them. The real values replace them after rendering.
		options.setStripByteCounts(new long[] { 0 });
		options.setStripOffsets(new long[] { 0 });

		// 278: RowsPerStrip
		if (!options.hasTag(278))
		{
			// Rows per strip becomes 0xFFFFFFFF here. StripTable then computes height divided by
			// that as 0, plus one for the remainder, so 100 rows give a single strip.
			options.setRowsPerStrip(0xFFFFFFFFL);
		}

		TiffDataType2[] exifSubIfd1 = null;
		TiffDataType2[] exifSubIfd2 = null;

		if (metadata != null)
		{
			exifSubIfd1 = metadata.getSubIfd1();
			exifSubIfd2 = metadata.getSubIfd2();
		}

		TiffDirectory directory = new TiffDirectory(options.getTags(), exifSubIfd1, exifSubIfd2);
        // The directory goes at the current position and pixel data starts right after it. For
        // example, position 8 and a 200-byte directory put the first strip at 208.
        long currentOffset = stream.getPosition();
        long dataSize = directory.getDataSize();

		StripWriter2 stripWriter = new StripWriter2(options,
				TypeHelper.castToInt64(TypeHelper.castToInt64(TypeHelper.castToInt64(currentOffset, 11), 10) + TypeHelper.castToInt64(dataSize, 10), 10),
				stream, image.getWidth(), image.getHeight());

		// Images with alpha pass through ColorReplaceFilter, using the background color, before
		// reaching the strip writer.
		if (image.hasAlpha())
		{
			ColorReplaceFilter filter = new ColorReplaceFilter(image.getActiveFrame(), image.getBackgroundColor(), stripWriter);
			image.renderWithFilter(image.getBounds().copy(), filter);
		}
		else
		{
			image.renderWithFilter(image.getBounds().copy(), stripWriter);
		}

		// The strip table is complete only after rendering returns, so these values must be read
		// afterwards.
		options.setStripByteCounts(stripWriter.getStripTable().getByteCounts());
		options.setStripOffsets(stripWriter.getStripTable().getOffsets());
		options.setRowsPerStrip(stripWriter.getStripTable().getRowsPerStrip());

		// 278: RowsPerStrip, 279: StripByteCounts, 273: StripOffsets
		directory.replaceEntries(new TiffDataType2[] { options.getTag(278), options.getTag(279), options.getTag(273) });

        // endOffset is the first byte after the last strip. It is handed to directory.write
        // together with moveOffsetToLine.
        long endOffset = stripWriter.getStripTable().getCurrentOffset();
		// Seeking back to the reserved region puts the directory in front of the strip data.
		stream.seek(currentOffset, 0);
		directory.write(stream, endOffset, moveOffsetToLine);
	}

	@Override
	protected void releaseManaged()
	{
		// After this, getOptions, getBitDepth and assignStream fail their disposal check.
		options8 = null;
		super.releaseManaged();
	}

	@Override
	public void assignStream(Stream stream)
	{
		checkNotDisposed();
		// 0x4949 ("II"): Intel byte order
        int byteOrder = 18761;

		// A TiffImage2 parent's byte order overrides the default, so the frame uses that image's
		// ordering.
		if (TypeHelper.isInstance(getParent(), TiffImage2.class))
		{
			byteOrder = TypeHelper.cast(getParent(), TiffImage2.class).getByteOrder();
		}

		DataStream dataStream = DataStreamFactory.create(stream, byteOrder);
		// Writes at the stream's current position with moveOffsetToLine set to true, using this
		// frame's own options and tags.
		writeFrame(this, dataStream, true, options8, tags);
	}

	@Override
	protected void onCacheSizeChanged(int width, int height)
	{
		// Keeps the reported size in step with a changed cache size.
		this.width = width;
		this.height = height;
	}

	private void initialize(RasterImageWrapper imageDelegate, TiffOptions2 tiffOptions)
	{
		this.setWrapper(imageDelegate);
		this.options8 = tiffOptions;
		this.width = imageDelegate.getRasterImage().getWidth();
		this.height = imageDelegate.getRasterImage().getHeight();
		this.setColorSpace(imageDelegate.getRasterImage().getColorSpace());
	}


	/**
	 * Receives rendered pixel blocks as an ImageEncoder. It hands them to a codec chosen from the
	 * options, which writes the encoded rows into the StripTable.
	 */
	private static class StripWriter2 implements ImageEncoder
	{
		private final StripTable table;
		private final ImageCodec2 codec;

        public StripWriter2(TiffOptions2 options, long dataOffset, DataStream stream, int width, int height)
		{
			codec = TiffCodecFactory.createCodec(options, width, height);
            long rows = options.getRowsPerStrip();
            // The row count comes from the codec rather than the image height. The predictor is on
            // when the codec's options report a cell width of 2.
            table = new StripTable(stream, dataOffset, TypeHelper.castToInt64(codec.getRowCount(), 9), rows, codec.getOptions().getCellWidth() == 2);
		}

        public StripTable getStripTable()
		{
			return table;
		}

		@Override
		public void writeStrip(Rectangle2 area, int[] data, Point2 pixelSize, Point2 dpi)
		{
			try
			{
				codec.writeRows(data, area.copy(), table);
			}
            catch (OutOfMemoryError e)
			{
				// An OutOfMemoryError during encoding is rethrown as OutOfMemoryException2, with
				// the original error as its cause.
				throw new OutOfMemoryException2("FrameworkException: Fatal error", e);
			}
		}
	}

	/**
	 * Serves as the codec's output sink. It writes bytes at a running offset and groups rows into
	 * strips, recording each strip's start offset and byte count.
	 */
	private static class StripTable implements OutputSink
	{
		private final DataStream output;
		private final long rowsPerStrip;
		private final long[] offsets;
		private final long[] byteCounts;
		private final long totalRows;
        private final boolean usePredictor;
        private long currentOffset;
        private long rowIndex;
        private long stripIndex;
        private long stripByteCount;

        public StripTable(DataStream outputStream, long offset, long rows, long rowsPerStrip, boolean usePredictor)
		{
            this.usePredictor = usePredictor;
            output = outputStream;
            currentOffset = offset;
            // Zero rows per strip means all rows go into one strip.
            rowsPerStrip = TypeHelper.castToInt64(Long.valueOf(rowsPerStrip), 10) == 0L ? rows : rowsPerStrip;
			this.rowsPerStrip = rowsPerStrip;
            // The strip count is rows divided by rowsPerStrip, rounded up. For example, 100 rows
            // at 16 per strip give 6 full strips plus one for the remaining 4, so 7 entries.
            long len = TypeHelper.castToInt64(TypeHelper.castToInt64(rows, 10) / TypeHelper.castToInt64(rowsPerStrip, 10), 10);

            if (TypeHelper.castToInt64(Long.valueOf(TypeHelper.castToInt64(Long.valueOf(rows), 10) % TypeHelper.castToInt64(Long.valueOf(rowsPerStrip), 10)), 10) != 0L)
			{
				len += 1;
			}

			offsets = new long[(int)TypeHelper.castToInt64(len, 10)];
			byteCounts = new long[(int)TypeHelper.castToInt64(len, 10)];
			// The first strip starts at the offset given by the writer. Later start offsets are
			// filled in as each strip closes.
			offsets[0] = offset;
			totalRows = rows;
		}

		public long[] getOffsets()
		{
			return offsets;
		}

		public long[] getByteCounts()
		{
			return byteCounts;
		}

		public long getRowsPerStrip()
		{
			return rowsPerStrip;
		}

		public long getCurrentOffset()
		{
			return currentOffset;
		}

		@Override
        public void writeBytes(byte[] buffer, int size)
		{
			if (usePredictor)
			{
				// The predictor is applied to the buffer in place before it is written.
				HorizontalPredictor.applyPredictor(buffer, 0, size);
			}

			// Seeking before every write makes output land at currentOffset wherever the stream
			// was left.
			output.seek(TypeHelper.toInt64(Long.valueOf(currentOffset), 10), 0);
			output.write(buffer, 0, size);
			currentOffset = TypeHelper.castToInt64(TypeHelper.castToInt64(currentOffset, 10)
					+ TypeHelper.castToInt64(TypeHelper.castToInt64(size, 9), 10), 10);
			stripByteCount = TypeHelper.castToInt64(TypeHelper.castToInt64(stripByteCount, 10)
					+ TypeHelper.castToInt64(TypeHelper.castToInt64(size, 9), 10), 10);
		}

		@Override
		public void finishStrip()
		{
			// A strip closes when the row count reaches a multiple of rowsPerStrip or the last
			// row. With 16 per strip and 100 rows, it closes after rows 16, 32, 48, 64, 80, 96 and
			// 100.
			rowIndex++;

            if (TypeHelper.castToInt64(Long.valueOf(TypeHelper.castToInt64(Long.valueOf(rowIndex), 10) % TypeHelper.castToInt64(Long.valueOf(rowsPerStrip), 10)), 10) == 0L
					|| TypeHelper.castToInt64(Long.valueOf(rowIndex), 10) == TypeHelper.castToInt64(Long.valueOf(totalRows), 10))
			{
				byteCounts[(int)stripIndex++] = stripByteCount;

				// No start offset is stored after the last strip, since the array has no slot for
				// it.
				if (TypeHelper.castToInt64(stripIndex, 10) < offsets.length)
				{
					offsets[(int)stripIndex] = currentOffset;
				}

				// The next strip's byte count starts from zero.
				stripByteCount = 0;
			}
		}

		@Override
        public void advanceRows(int rows)
		{
			// Follows the same closing rule as finishStrip but moves by several rows at once. A
			// strip closes only if the new index lands exactly on a multiple of rowsPerStrip or on
			// the last row.
			rowIndex = TypeHelper.castToInt64(TypeHelper.castToInt64(rowIndex, 10)
					+ TypeHelper.castToInt64(TypeHelper.castToInt64(rows, 9), 10), 10);

            if (TypeHelper.castToInt64(Long.valueOf(TypeHelper.castToInt64(Long.valueOf(rowIndex), 10) % TypeHelper.castToInt64(Long.valueOf(rowsPerStrip), 10)), 10) == 0L
					|| TypeHelper.castToInt64(Long.valueOf(rowIndex), 10) == TypeHelper.castToInt64(Long.valueOf(totalRows), 10))
			{
				byteCounts[(int)stripIndex++] = stripByteCount;

				if (TypeHelper.castToInt64(stripIndex, 10) < offsets.length)
				{
					offsets[(int)stripIndex] = currentOffset;
				}

				stripByteCount = 0;
			}
		}
	}
}
