/*
 * Represents one page of an image and writes it to a stream as a TIFF directory followed by strip
 * data. writeFrame fills the options with the image size and placeholder strip entries, builds a
 * TiffDirectory from the option tags and any page records, and reserves the directory's length at
 * the current position so that strip data starts right after it. The source is decoded row by row
 * into FrameWriteListener, which encodes the rows with a codec and passes the bytes to
 * StripWriter2. StripWriter2 records each strip's offset and byte count. Those values replace the
 * placeholders, and the directory is then written back at the reserved position.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;
import com.belvovio.viewer.internal.shaded.lib.engine.core.exceptions.ParseException2;
import com.belvovio.viewer.internal.c.a.e.a.frames.RecordSet;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorIndexRemapper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ProcessorBase;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.engine.core.streams.ByteWriter;
import com.belvovio.viewer.internal.shaded.lib.engine.core.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.IntSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.Tag8Value;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.shaded.lib.engine.core.typeutil.TypeHelper;
import com.belvovio.viewer.internal.shaded.lib.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shaded.lib.engine.system.io.SeekableStream;

public final class TiffFrame2 extends ProcessorBase
{
	/**
	 * Set to null by releaseManaged; getOptions checks for disposal before returning it.
	 */
	private TiffOptions2 options;
	/**
	 * Width and height are set by the constructors and can later be replaced by setTileSize.
	 */
	private int height;
	private int width;
	/**
	 * Optional; when it is null, writeFrame builds the directory without page or paging entries.
	 */
	private RecordSet pageInfo;

	public TiffFrame2(TiffOptions2 options, int width, int height)
	{
		if (options == null)
			throw new ArgumentNullException2("options");

		this.options = options;
		this.width = width;
		this.height = height;
	}

	public TiffFrame2(TiffOptions2 options, int width, int height, ScanDecoder source)
	{
		if (options == null)
			throw new ArgumentNullException2("options");

		this.options = options;
		this.width = width;
		this.height = height;

		// A null source is allowed and leaves the frame without a source instead of failing.
		if (source != null)
			setSource(source);
	}

	public TiffOptions2 getOptions()
	{
		checkNotDisposed();
		return options;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public int getWidth()
	{
		return width;
	}

	public RecordSet getPageInfo()
	{
		return this.pageInfo;
	}

	public void setPageInfo(RecordSet value)
	{
		this.pageInfo = value;
	}

	// Methods
	public static void writeFrame(
		RasterImage2 source,
		ByteWriter stream,
		boolean lastFrame,
		TiffOptions2 options,
		RecordSet pageInfo)
	{
		// The passed options are changed in place, and they keep the new size, strip and tag
		// values after the call.
		options.validate();

		options.setImageWidth(source.getWidth());
		options.setImageLength(source.getHeight());

		// For compression value 7, a single strip covers every row, and two extra tags with fixed
		// values are added.
		if (options.getCompression() == 7)
		{
			options.setRowsPerStrip(source.getHeight());
			Tag8Value colorMap = new Tag8Value(530);
			colorMap.setValues(new short[] {2, 2});
			IntSegment alphaMask = new IntSegment(284);
			alphaMask.setValues(new int[] {1});

			options.addTag(colorMap);
			options.addTag(alphaMask);
		}

		// Single-entry placeholders, so the directory built below has these entries before the
		// real strip layout is known.
		options.setStripByteCounts(new long[] {0});
		options.setStripOffsets(new long[] {0});

		// Without tag 278, rows per strip is set to 2^32−1, so StripWriter2 puts an image with
		// fewer rows than that into a single strip.
		if (!options.hasTag(278))
			options.setRowsPerStrip(4294967295L);

		TiffEntry[] pagetags = null;
		TiffEntry[] pagingtags = null;

		if (pageInfo != null)
		{
			pagetags = pageInfo.getEntries1();
			pagingtags = pageInfo.getEntries2();
		}

		TiffDirectory directory = new TiffDirectory(options.getTags(), pagetags, pagingtags);
		// The directory goes at this position, and the strips start directoryLength bytes later;
		// for example, at offset 8 with a 200-byte directory, the first strip starts at 208.
		long offset = stream.getPosition();
		long directoryLength = directory.getLength();

		FrameWriteListener listener = new FrameWriteListener(options, 
				TypeHelper.castToLong(
						TypeHelper.castToLong(TypeHelper.castToLong(offset, 11), 10) + TypeHelper.castToLong(directoryLength, 10), 10), 
				stream, source.getWidth(), source.getHeight());

		// Indexed sources are decoded through a ColorIndexRemapper that forwards to the listener;
		// other sources feed the listener directly.
		if (source.isIndexed())
		{
			ColorIndexRemapper indexSink = new ColorIndexRemapper(source.getStride(), 
					source.getBackgroundColor(), listener);
			source.decodeScan(source.getClipBounds().copy(), indexSink);
		}
		else
		{
			source.decodeScan(source.getClipBounds().copy(), listener);
		}

		// After decoding, the real strip offsets, byte counts and rows per strip overwrite the
		// placeholders, and the matching directory entries are replaced.
		options.setStripByteCounts(listener.getStripWriter().getStripByteCounts());
		options.setStripOffsets(listener.getStripWriter().getStripOffsets());
		options.setRowsPerStrip(listener.getStripWriter().getRowsPerStrip());

		directory.replaceEntries(new TiffEntry[]
		{
				options.getTag(278),
				options.getTag(279),
				options.getTag(273),
		});

		// Write directory
		long dataPosition = listener.getStripWriter().getOffset();
		// Seeks back to the reserved space in front of the strips that were already written.
		// dataPosition is the position just past the last strip byte.
		stream.seek(offset, 0);
		directory.write(stream, dataPosition, lastFrame);
	}

	/**
	* Writes this frame to the stream.
	*/
	@Override
	public void writeStream(SeekableStream stream)
	{
		checkNotDisposed();
		// Default byte order, used when the frame has no TiffMultiFrameImage parent; otherwise the
		// parent's order is used.
		int order = 18761;
		if (TypeHelper.is(getParent(), TiffMultiFrameImage.class))
		{
			TiffMultiFrameImage root = TypeHelper.as(getParent(), TiffMultiFrameImage.class);
			order = root.getByteOrder();
		}
		ByteWriter writer = TiffStreamFactory2.create(stream, order);
		// lastFrame is true because only this frame is written.
		TiffFrame2.writeFrame(TiffFrame2.this, writer, true, options, this.pageInfo);
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	protected void releaseManaged()
	{
		// Release options
		options = null;

		super.releaseManaged();
	}

	/**
	* Sets the tile size.
	*/
	@Override
	protected void setTileSize(int tileWidth, int tileHeight)
	{
		// Only the reported size changes; the options and pageInfo are left as they are.
		this.width = tileWidth;
		this.height = tileHeight;
	}

	// Inner Types
	private static class FrameWriteListener implements RowDecoder
	{
		// Fields
		private final StripWriter2 stripWriter;
		private final SampleCodec codec;

		// Constructors
		public FrameWriteListener(TiffOptions2 options, long offset, ByteWriter stream, int width, int height)
		{
			// The codec is created from options that writeFrame has already filled with the size
			// and rows per strip, and it supplies the row count used to size the strips.
			codec = TiffCodecFactory.createCodec(options, width, height);
			long rowsPerStrip = options.getRowsPerStrip();
			// The predictor flag is on when the codec's cell width is 2; StripWriter2 then runs
			// ScanlineConverterFactory.applyLookup on each buffer before writing it.
			this.stripWriter = new StripWriter2(stream, offset, codec.getRowCount(), rowsPerStrip, codec.getOptions().getCellWidth() == 2);
		}

		// Properties
		public StripWriter2 getStripWriter()
		{
			return this.stripWriter;
		}

		// Methods
		@Override
		public void decodeRow(Rectangle2 area, int[] samples, Point2 zoom, Point2 anchor)
		{
			try
			{
				// Each decoded row goes through the codec, which passes its output to stripWriter
				// as the ImageSink.
				codec.decodeSamples(samples, area.copy(), stripWriter);
			}
			catch (OutOfMemoryError e)
			{
				// Running out of memory during encoding surfaces as a ParseException2, with the
				// error as its cause.
				throw new ParseException2("Fatal error", e);
			}
		}
	}

	/**
	 * Writes encoded bytes one after another from a start offset and groups the rows into strips,
	 * recording where each strip begins and how many bytes it holds.
	 */
	private static class StripWriter2 implements ImageSink
	{
		// Fields
		private final ByteWriter stream;
		private final long rowsPerStrip;
		private final long[] stripOffsets;
		private final long[] stripByteCounts;
		private final long totalRows;
		private final boolean usePredictor;

		/**
		 * The next write position. After the last row it marks the end of the strip data, which
		 * writeFrame reads as dataPosition.
		 */
		private long offset;
		private long rowCount;
		private long stripIndex;
		private long stripByteCount;

		// Constructors
		public StripWriter2(ByteWriter stream, long offset, long totalRows, long rowsPerStrip, boolean usePredictor)
		{
			this.usePredictor = usePredictor;
			this.stream = stream;
			this.offset = offset;

			// A rows-per-strip value of zero means one strip holds every row.
			if (rowsPerStrip == 0)
				rowsPerStrip = totalRows;

			this.rowsPerStrip = rowsPerStrip;

			// Ceiling division: 10 rows at 4 per strip gives 10/4 = 2, plus 1 for the 2 leftover
			// rows, so 3 strips; 100 rows at 2^32−1 per strip gives 0 + 1 = 1.
			long stripCount = totalRows / rowsPerStrip;
			if ((totalRows % rowsPerStrip) != 0)
				stripCount++;

			this.stripOffsets = new long[(int)stripCount];
			this.stripByteCounts = new long[(int)stripCount];
			// first offset is always valid
			this.stripOffsets[0] = offset;
			this.totalRows = totalRows;
		}

		// Properties
		public long[] getStripOffsets()
		{
			return this.stripOffsets;
		}

		public long[] getStripByteCounts()
		{
			return this.stripByteCounts;
		}

		public long getRowsPerStrip()
		{
			return this.rowsPerStrip;
		}

		public long getOffset()
		{
			return offset;
		}

		// Methods
		@Override
		public void write(byte[] buffer, int length)
		{
			if (usePredictor)
				ScanlineConverterFactory.applyLookup(buffer, 0, length);

			// Seeking to offset on every write means offset, not the stream's current position,
			// decides where the bytes land.
			stream.seek(offset, 0);
			stream.write(buffer, 0, length);

			offset += length;
			stripByteCount += length;
		}

		@Override
		public void finish()
		{
			// Each call ends one row, and a strip closes when the count reaches a multiple of
			// rowsPerStrip or reaches totalRows. With 10 rows at 4 per strip, strips close after
			// rows 4, 8 and 10.
			rowCount++;
			if ((rowCount % rowsPerStrip) == 0 || (rowCount == totalRows))
			{
				stripByteCounts[(int)stripIndex++] = stripByteCount;
				// The next strip's start is recorded only while a slot remains, so closing the
				// final strip does not index past the array.
				if (stripIndex < stripOffsets.length) // on last row watch out of range
					stripOffsets[(int)stripIndex] = offset;

				stripByteCount = 0;
			}
		}

		@Override
		public void skipRows(int rowCount)
		{
			// Skipped rows add to the count without adding bytes. Only the new count is tested, so
			// a strip closes only if that count lands exactly on a multiple of rowsPerStrip or on
			// totalRows.
			this.rowCount += rowCount;
			if ((this.rowCount % rowsPerStrip) == 0 || (this.rowCount == totalRows))
			{
				stripByteCounts[(int)this.stripIndex++] = stripByteCount;
				if (this.stripIndex < stripOffsets.length) // on last row watch out of range
					stripOffsets[(int)this.stripIndex] = offset;

				stripByteCount = 0;
			}
		}
	}
}
