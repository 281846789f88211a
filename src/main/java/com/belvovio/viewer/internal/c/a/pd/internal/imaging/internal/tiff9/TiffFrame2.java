/*
 * Holds one TIFF frame's size, options and attached EXIF data, and writes the frame to a stream.
 * writeFrame reserves space for the image file directory at the current stream position. It then
 * registers a CodecWriter as the image's write callback, so pixels are encoded by the codec from
 * TiffCodecFactory into a StripWriter2 placed after that space. Next it copies the strip offsets,
 * byte counts and rows per strip that the writer recorded into the options, and goes back to write
 * the directory. StripWriter2 tracks the write offset, the current row and strip, and the bytes in
 * the open strip, and closes a strip every rowsPerStrip rows or at the last row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImageHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.TiffFrameCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.TiffStripListener;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ShortArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.TiffShortArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.sources.FrameWriteCallback;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.sources.ImageSource;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.sources.PixelSink;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.imaging.internal.exif.ExifData2;

public final class TiffFrame2 extends RasterImage2
{
    private int height;

    private int width;

    /**
     * EXIF data used by writeToStream as the metadata for writeFrame. replacePixels sets it, and
     * copyFrame fills it from the source's metadata.
     */
    private ExifData2 pixelData;

    private TiffOptions3 options;

	public TiffFrame2(RasterImage3 rasterImage)
	{
		// Delegates with a new TiffOptions3 built from 0, so the null check in the two-argument
		// constructor always passes.
		this(rasterImage, new TiffOptions3(0));
	}

	public TiffFrame2(RasterImage3 rasterImage, TiffOptions3 tiffOptions)
	{
		if (tiffOptions == null)
			throw new ArgumentNullException("options"); //$NON-NLS-1$

        // Width, height and palette come from the wrapped handle's info, not from the options.
        initializeFrom(new RasterImageHandle(rasterImage), tiffOptions);
	}

	public TiffFrame2(TiffOptions3 tiffOptions, int width, int height)
	{
		if (tiffOptions == null)
			throw new ArgumentNullException("options"); //$NON-NLS-1$

		this.options = tiffOptions;
		this.width = width;
		this.height = height;
	}

	public TiffFrame2(TiffOptions3 tiffOptions, int width, int height, ImageSource source)
	{
		if (tiffOptions == null)
			throw new ArgumentNullException("options"); //$NON-NLS-1$

		this.options = tiffOptions;
		this.width = width;
		this.height = height;
		// A null source is accepted and simply leaves setSource uncalled.
		if (source != null)
			this.setSource(source);
	}

	@Override
	public int getBitDepth()
	{
		checkNotDisposed();
		// Bit depth comes from the options, not from the pixel data.
		return getOptions().getBitsPerPixel();
	}

	public TiffOptions3 getOptions()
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

	public ExifData2 getPixelData(){
		return pixelData;
	}
	
	/**
	 * Replaces only the reference; the previous object is not released here.
	 */
	public void replacePixels (ExifData2 newPixelData)
	{
		this.pixelData = newPixelData;
	}
	
	public static TiffFrame2 copyFrame(TiffFrame2 source)
	{
		if (source == null)
			throw new ArgumentNullException("tiffFrame");

		// A new options object is built from the source's options. copyFrameWithOptions instead
		// uses the caller's object as given.
		TiffOptions3 tiffOptions = new TiffOptions3(source.options);
		TiffFrame2 frame = new TiffFrame2(tiffOptions, source.width, source.height);

		// Metadata is copied directly when present. The new frame is then registered as the
		// write callback for the source's frame index.
		if (source.getMetadata() != null)
			frame.replacePixels(source.getMetadata());
		source.setWriteCallback(source.getSource().getFrameIndex(), new TiffFrameCallback(frame));
		return frame;
	}

	public static TiffFrame2 copyFrameWithOptions(TiffFrame2 source, TiffOptions3 tiffOptions)
	{
		if (source == null)
			throw new ArgumentNullException("tiffFrame");

		if (tiffOptions == null)
			throw new ArgumentNullException("options"); //$NON-NLS-1$

		// Unlike copyFrame, no metadata is carried over and the given options object is used as
		// is.
		TiffFrame2 frame = new TiffFrame2(tiffOptions, source.width, source.height);
		source.setWriteCallback(source.getSource().getFrameIndex(), new TiffFrameCallback(frame));
		return frame;
	}

	/**
	 * The options object is changed in place: dimensions, strip tags and, for JPEG, the
	 * subsampling and planar tags stay set after the call. The last flag is passed on to the
	 * directory writer.
	 */
	public static void writeFrame(RasterImage3 image, ByteStream stream, boolean last, TiffOptions3 options, ExifData2 exifData)
	{
		// validate options
		options.validateOptions();

		// apply image dimensions to the tiff options
		options.setImageWidth((long)image.getWidth());
		options.setImageLength((long)image.getHeight());

		// JPEG compression: single strip, YCbCr subsampling 2x2, planar configuration 1
		if (options.getCompression() == 7)
		{
			// TiffCodecFactory repeats this JPEG setup when CodecWriter calls it below.
			options.setRowsPerStrip((long)image.getHeight());
            TiffShortArrayTag yCboosting = new TiffShortArrayTag(530);
			yCboosting.setValues(new short[] {2, 2});
            ShortArrayTagValue pmIntrepret = new ShortArrayTagValue(284);
			pmIntrepret.setValues(new int[] {1});
			options.setOptions(yCboosting);
			options.setOptions(pmIntrepret);
        }

		// initialize offsets and byte count
		options.setStripByteCounts(new long[] { 0 });
		// One-element placeholders put the strip tags into the options before ifdWriter is built
		// and sized from them. The real values replace them after the callback is registered.
		options.setStripOffsets(new long[] { 0 });
		// Without a rows-per-strip tag, the largest unsigned 32-bit value is stored. StripWriter2
		// turns that into a single strip for any smaller row count.
		if (!options.hasTag(278))
			options.setRowsPerStrip(0xFFFFFFFFl);

		// get metadata tags if any
		TiffDataType2[] ifd1 = null;
		TiffDataType2[] ifd2 = null;
		if (exifData != null)
		{
			ifd1 = exifData.getIfd1Entries();
			ifd2 = exifData.getIfd2Entries();
		}

		// The writer gets both EXIF directory lists alongside the frame's own tags. Both lists
		// stay null when there is no EXIF data.
		TiffIfdWriter ifdWriter = new TiffIfdWriter(options.getTags(), ifd1, ifd2);

		// create encoding stream to compute offset
		long startStreamOffset = stream.getPosition();
		// Pixel data starts right after the directory. For example, a start position of 8 and a
		// directory size of 200 put the first strip at 208.
		long dataOffset = TypeHelper.toUnsignedLong(TypeHelper.toUnsignedLong(startStreamOffset, 11), 10) + TypeHelper.toUnsignedLong(ifdWriter.getSize(), 10);
		// The codec and strip writer are built only after rows per strip is settled, because
		// StripWriter2 sizes its strip arrays from it.
		CodecWriter encoder = new CodecWriter(options, TypeHelper.toUnsignedLong(dataOffset, 10), stream, image.getWidth(), image.getHeight());

		if (image.isStriped())
		{
			// A striped image goes through TiffStripListener, which is given the image's rows per
			// strip, its strip size and the encoder.
			TiffStripListener listener = new TiffStripListener(image.getRowsPerStrip(), image.getStripSize(), encoder);
			image.setWriteCallback(image.getSource().getFrameIndex(), listener);
		}
		else
		{
			image.setWriteCallback(image.getSource().getFrameIndex(), encoder);
		}
		

		// write down information on strip offsets and strip byte counts
		options.setStripByteCounts(encoder.getStripWriter().getStripByteCounts());
		// These arrays are read right after the callback is registered, so they hold whatever the
		// encoder has written by this point.
		options.setStripOffsets(encoder.getStripWriter().getStripOffsets());
		options.setRowsPerStrip(encoder.getStripWriter().getRowsPerStrip());

		// update the rows per strip, strip byte counts and strip offsets tags
		ifdWriter.setTags(new TiffDataType2[] { options.getTag(278), options.getTag(279), options.getTag(273) });

		// write down current frame information
		dataOffset = encoder.getStripWriter().getOffset();
		// The stream goes back to the reserved space at the start. StripWriter2 seeks before each
		// of its writes, so where it left the stream does not matter.
		stream.seek(startStreamOffset, 0);
		ifdWriter.write(stream, dataOffset, last);
	}

	@Override
	protected void releaseResources()
	{
		// Options is cleared before the base release. getOptions and getBitDepth check disposal
		// before they read it.
		options = null;
		super.releaseResources();
	}

	private void initializeFrom(RasterImageHandle sourceImage, TiffOptions3 tiffOptions)
	{
		this.setHandle(sourceImage);
		this.options = tiffOptions;
		this.width = sourceImage.getInfo().getWidth();
		this.height = sourceImage.getInfo().getHeight();
		setPalette(sourceImage.getInfo().getPalette());
	}

	@Override
	public void writeToStream(Stream2 stream)
	{
		checkNotDisposed();
		// 0x4949 ("II"), little-endian byte order
		int encoding = 18761;
		// A frame owned by a MultiFrameTiffImage takes that image's byte order; otherwise the
		// little-endian default stays.
		if (TypeHelper.isInstanceOf(getOwner(), MultiFrameTiffImage.class))
		{
			encoding = TypeHelper.castTo(getOwner(), MultiFrameTiffImage.class).getByteOrder();
		}

		// The frame is written as the last one, with its own options and the EXIF data set by
		// replacePixels or copyFrame.
		writeFrame(this, TiffStreamFactory2.create(stream, encoding), true, options, pixelData);
	}

	@Override
	protected void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

    /**
     * Adapts the frame write callback to the codec, so each block delivered is encoded straight
     * into stripWriter.
     */
    private static class CodecWriter implements FrameWriteCallback
    {
        private final StripWriter2 stripWriter;
        private final RasterImageBase codec;

        public CodecWriter(TiffOptions3 options, long qOffset, ByteStream stream, int width, int height) {
            codec = TiffCodecFactory.create(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // The compression flag is true only when the codec's tag info reports type 2, and only
            // then does StripWriter2 pass buffers through CompressionHelper. The codec's total
            // length serves as the row total for the strip layout.
            stripWriter = new StripWriter2(stream, qOffset, codec.getTotalLength(), rowsPerStrip, codec.getTagInfo().getCompressionType() == 2);
        }

        public StripWriter2 getStripWriter()
        {
            return stripWriter;
        }

        @Override
        public void write(Rectangle2 target, int[] source, Point2 size, Point2 stride)
        {
            try
            {
                // Only the source pixels and the target region are passed on; size and stride are
                // not used. An OutOfMemoryError is rethrown wrapped in ImageException2.
                codec.encode(source, target.getRegion(), stripWriter);
            }
            catch (OutOfMemoryError outOfMemoryError)
            {
                throw new ImageException2("Fatal error", outOfMemoryError); //$NON-NLS-1$
            }
        }
    }

    /**
     * Receives encoded bytes row by row and lays them out contiguously from the data offset. It
     * records each strip's start offset and byte count.
     */
    private static class StripWriter2 implements PixelSink
    {
        private final ByteStream stream;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long totalLength;
        private final boolean compressed;

        private long offset;
        private long rowIndex;
        private long stripIndex;
        /**
         * Bytes written into the strip that is still open; reset to zero each time a strip closes.
         */
        private long stripBytes;

        public StripWriter2(ByteStream stream, long offset, long length, long rowsPerStrip, boolean compressed)
        {
            this.compressed = compressed;
            this.stream = stream;
            this.offset = offset;
            // assume single strip if rows per strip is not defined
            if (rowsPerStrip == 0)
            {
                // A rows-per-strip value of 0 makes the whole length one strip.
                rowsPerStrip = length;
            }
            this.rowsPerStrip = rowsPerStrip;
            // Ceiling division: 100 rows at 32 per strip give 3 full strips plus one for the 4
            // rows left over, so 4 strips.
            long stripCount = length / rowsPerStrip;
            if (length % rowsPerStrip != 0)
            {
                stripCount += 1;
            }

            stripOffsets = new long[(int)stripCount];
            stripByteCounts = new long[(int)stripCount];
            // The first strip starts at the data offset; later start offsets are filled in as
            // strips close.
            stripOffsets[0] = offset;
            this.totalLength = length;
        }

        public long[] getStripOffsets()
        {
            return stripOffsets;
        }

        public long[] getStripByteCounts()
        {
            return stripByteCounts;
        }

        public long getRowsPerStrip()
        {
            return rowsPerStrip;
        }

        public long getOffset()
        {
            return offset;
        }

        @Override
        public void write(byte[] buffer, int count)
        {
            // When the flag is set, CompressionHelper.compress is applied to the first count bytes
            // before they are written.
            if (compressed)
                CompressionHelper.compress(buffer, 0, count);


            // Seeking to offset on every write keeps the data contiguous even if the stream was
            // moved between calls.
            stream.seek(offset, 0);
            stream.write(buffer, 0, count);

            offset += count;
            stripBytes += count;
        }

        @Override
        public void endRow()
        {
            rowIndex++;
            // With 32 rows per strip and 100 rows, strips close after rows 32, 64, 96 and 100.
            if (rowIndex % rowsPerStrip == 0 || rowIndex == totalLength)
            {
                stripByteCounts[(int)stripIndex++] = stripBytes;
                if (stripIndex < stripOffsets.length)
                {
                    // The next strip starts where this one ended. After the last strip there is no
                    // slot left to fill.
                    stripOffsets[(int)stripIndex] = offset;
                }

                stripBytes = 0;
            }
        }

        @Override
        public void skipRows(int numberRows)
        {
            long endIndex = rowIndex + numberRows;
            // Same closing rule as endRow, checked at each strip boundary crossed while advancing
            // by numberRows.
            while (rowIndex < endIndex)
            {
                // Jumps to the next strip boundary or to endIndex, whichever comes first. For
                // example, from row 10, skipping 60 rows with 32 rows per strip, the steps are 32,
                // 64, then 70.
                rowIndex = Math.min(endIndex, (rowIndex / rowsPerStrip + 1) * rowsPerStrip);
                // A strip closed here records the bytes written into it so far, which is zero for
                // a strip skipped entirely. The next strip then starts at the unchanged offset.
                if (rowIndex % rowsPerStrip == 0 || rowIndex == totalLength)
                {
                    stripByteCounts[(int)stripIndex++] = stripBytes;
                    if (stripIndex < stripOffsets.length)
                    {
                        stripOffsets[(int)stripIndex] = offset;
                    }

                    stripBytes = 0;
                }
            }
        }
    }
}
