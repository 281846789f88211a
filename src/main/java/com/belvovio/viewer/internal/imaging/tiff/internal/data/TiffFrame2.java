/*
 * Describes one TIFF frame as a raster canvas and serializes it as a single image directory
 * followed by its strip data. The frame takes its pixels either from a wrapped source image or
 * from an image source, and its width, height and options are held in fields. writeFrame leaves
 * space for the directory at the current stream position and streams the pixels through
 * StripEncoder, where a codec compresses rows and StripLayout writes them and records where each
 * strip starts and how long it is. It then stores the real strip tags in the directory, seeks back
 * and writes the directory over the reserved space.
 */
package com.belvovio.viewer.internal.imaging.tiff.internal.data;

import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.media.imaging.internal.raster.DefaultState;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.RasterCanvas;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.bytes.RasterImageWrapper;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.IndexRemapper;
import com.belvovio.viewer.internal.core.media.imaging.internal.pipeline.ImageSource;
import com.belvovio.viewer.internal.core.media.imaging.internal.pipeline.ImageDataSink;
import com.belvovio.viewer.internal.core.media.imaging.internal.pipeline.StripSink;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.imaging.exif.ExifIfd;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.core.media.imaging.internal.binary.BinaryStreamFactory;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.SShortArrayValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UShortArrayValue;

/**
 * A frame that belongs to a TiffImage2 takes its byte order from that parent when it writes
 * itself.
 */
public final class TiffFrame2 extends RasterCanvas
{
    private TiffOptions2 options;
    private int height;
    private int width;
    private ExifIfd tags;

    public TiffFrame2(RasterImage3 image)
    {
        // Uses a TiffOptions2 built with 0, so no null check is needed.
        this(image, new TiffOptions2(0));
    }

    public TiffFrame2(RasterImage3 image, TiffOptions2 options)
    {
        if (options == null)
            throw new ArgumentNullException("options");

        // The image is wrapped and becomes the pixel source, and its size and color space are
        // copied into the frame.
        initialize(new RasterImageWrapper(image), options);
    }

    /**
     * This frame has no pixel source, so its pixels must be pushed in later, as copyFrame does.
     */
    public TiffFrame2(TiffOptions2 options, int width, int height)
    {
        if (options == null)
            throw new ArgumentNullException("options");

        this.options = options;
        this.width = width;
        this.height = height;
    }

    public TiffFrame2(TiffOptions2 options, int width, int height, ImageSource source)
    {
        if (options == null)
            throw new ArgumentNullException("options");

        this.options = options;
        this.width = width;
        this.height = height;
        // A null source leaves the frame without a source, which matches the constructor above.
        if (source != null)
            setSource(source);
    }

    @Override
    public int getPixelSize()
    {
        checkNotDisposed();
        // Bits per pixel come from the options and not from the pixel source.
        return getOptions().getBitsPerPixel();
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

    public ExifIfd getTags()
    {
        return tags;
    }

    /**
     * Stores the tag directory that writeStream passes to writeFrame.
     */
    public void commit(ExifIfd tags)
    {
        this.tags = tags;
    }

    /**
     * The clone gets its own options built from the frame's options. It shares the frame's source
     * if there is one, and otherwise the frame's pixels over its whole bounds are pushed into the
     * clone.
     */
    public static TiffFrame2 copyFrame(
            TiffFrame2 frame)
    {
        if (frame == null)
            throw new ArgumentNullException("tiffFrame");

        final TiffOptions2 options = new TiffOptions2(frame.options);
        final TiffFrame2 clone = new TiffFrame2(options, frame.width, frame.height);
        if (frame.getSource() != null)
            clone.setSource(frame.getSource());
        else
            frame.requestPixels(frame.getBounds()
                                     .copy(), new DefaultState(clone));
        return clone;
    }

    /**
     * Unlike copyFrame, this always copies pixels through requestPixels and stores the given
     * options object directly in the clone.
     */
    public static TiffFrame2 copyFrameWithOptions(TiffFrame2 frame, TiffOptions2 options)
    {
        if (frame == null)
            throw new ArgumentNullException("tiffFrame");

        if (options == null)
            throw new ArgumentNullException("options");

        final TiffFrame2 clone = new TiffFrame2(options, frame.width, frame.height);
        frame.requestPixels(frame.getBounds()
                                 .copy(), new DefaultState(clone));
        return clone;
    }

    public static void writeFrame(
            RasterImage3 image,
            BinaryStreamBase stream,
            boolean lastFrame,
            TiffOptions2 options,
            ExifIfd tags)
    {
        // The image size is written into the options before they are validated further, so the
        // directory always matches the image that is passed in, whatever the options held before.
        options.validate();
        options.setImageWidth((long) image.getWidth());
        options.setImageLength((long) image.getHeight());

        // compression 7 is JPEG
        if (options.getCompression2() == 7)
        {
            // The JPEG branch writes the whole image as one strip and adds subsampling and planar
            // entries through setColorSpace.
            options.setRowsPerStrip((long) image.getHeight());
            // tag 530: YCbCrSubSampling
            final SShortArrayValue ycbcr = new SShortArrayValue(530);
            ycbcr.setData(new short[] {2, 2});
            // tag 284: PlanarConfiguration
            final UShortArrayValue planar = new UShortArrayValue(284);
            planar.setData(new int[] {1});
            options.setColorSpace(ycbcr);
            options.setColorSpace(planar);
        }

        // One-element zero arrays hold the strip tags' places until encoding produces the real
        // arrays.
        options.setStripByteCounts(new long[] {0});
        options.setStripOffsets(new long[] {0});

        // tag 278: RowsPerStrip
        if (!options.hasTag(278))
        {
            // With 4294967295 rows per strip, StripLayout sees a single strip for any image with
            // fewer rows than that. For 100 rows, 100 / 4294967295 = 0 with a remainder, so it
            // counts 1 strip.
            options.setRowsPerStrip(4294967295L);
        }

        TiffDataEntry[] secondaryTags = null;
        TiffDataEntry[] exifTags = null;
        // Without tags, both extra entry sets stay null.
        if (tags != null)
        {
            secondaryTags = tags.getSecondaryEntries();
            exifTags = tags.getThumbnailEntries();
        }

        final IfdWriter ifd = new IfdWriter(options.getTags(), secondaryTags, exifTags);

        final long startOffset = stream.getPosition();
        final long headerSize = ifd.getSize();
        // Pixel data starts right after the directory, at the stream's start position plus the
        // directory size.
        final long baseOffset = TypeHelper.toLongValue(
                TypeHelper.toLongValue(
                        TypeHelper.toLongValue(startOffset, 11),
                        10) + TypeHelper.toLongValue(headerSize,
                                                     10),
                10);
        final StripEncoder encoder = new StripEncoder(options, baseOffset, stream, image.getWidth(), image.getHeight());
        // Indexed images go through IndexRemapper, which takes the palette size and background
        // color before handing data to the encoder.
        if (image.isIndexed())
        {
            final IndexRemapper remapper = new IndexRemapper(
                    image.getPaletteSize(),
                    image.getBackgroundColor(),
                    encoder);
            image.requestPixels(image.getBounds()
                                     .copy(), remapper);
        }
        else
        {
            image.requestPixels(image.getBounds()
                                     .copy(), encoder);
        }

        // Encoding has now set the strip arrays, so the placeholders are replaced and the three
        // tags are pushed into the directory writer again.
        options.setStripByteCounts(encoder.getLayout()
                                          .getStripByteCounts());
        options.setStripOffsets(encoder.getLayout()
                                       .getStripOffsets());
        options.setRowsPerStrip(encoder.getLayout()
                                       .getRowsPerStrip());
        // tags 278, 279, 273: RowsPerStrip, StripByteCounts, StripOffsets
        ifd.setEntries(new TiffDataEntry[] {
                options.getTag(278),
                options.getTag(279),
                options.getTag(273)
        });
        // The end of the last strip written is handed to writeIfd.
        final long imageEnd = encoder.getLayout()
                                     .getCurrentOffset();
        // Seeking back to where the directory was reserved lets it be written in front of the
        // pixel data.
        stream.seek(startOffset, 0);
        ifd.writeIfd(stream, imageEnd, lastFrame);
    }

    @Override
    protected void releaseManaged()
    {
        // Clearing the options makes later calls that need them fail at checkNotDisposed or on
        // null.
        options = null;
        super.releaseManaged();
    }

    @Override
    public void writeStream(Stream2 stream)
    {
        checkNotDisposed();
        // 18761 is the little-endian ("II") byte order mark
        int order = 18761;
        if (TypeHelper.isAssignable(getParent(), TiffImage2.class))
        {
            order = TypeHelper.castTo(getParent(), TiffImage2.class)
                              .getByteOrder();
        }

        // Writes a full single-frame file body with lastFrame set to true, because this frame is
        // written alone.
        writeFrame(this, BinaryStreamFactory.create(stream, order), true, options, tags);
    }

    /**
     * Only the stored size changes here, and getWidth and getHeight report it afterwards.
     */
    @Override
    protected void renderRegion(int width0, int height0)
    {
        width = width0;
        height = height0;
    }

    private void initialize(RasterImageWrapper sourceImage, TiffOptions2 options)
    {
        setSource(sourceImage);
        this.options = options;
        width = sourceImage.getImage()
                           .getWidth();
        height = sourceImage.getImage()
                            .getHeight();
        setColorSpace(sourceImage.getImage()
                                 .getColorSpace());
    }

    /**
     * Adapts the pixel pipeline's tile callbacks to the codec, which writes encoded rows into the
     * strip layout.
     */
    private static class StripEncoder implements ImageDataSink
    {
        private final StripLayout layout;
        private final TiffCodec codec;

        public StripEncoder(
                TiffOptions2 options,
                long baseOffset,
                BinaryStreamBase stream,
                int width,
                int height)
        {

            // The layout's row count comes from the codec, not from the image height.
            this.codec = CodecFactory.create(options, width, height);
            final long rowsPerStrip = options.getRowsPerStrip();
            this.layout = new StripLayout(
                    stream,
                    baseOffset,
                    codec.getTotalRows(),
                    rowsPerStrip,
                    codec.getOptions()
                         .getFillOrder() == 2);
        }

        public StripLayout getLayout()
        {
            return layout;
        }

        @Override
        public void writePixels(
                Rectangle2 tileBounds,
                int[] words,
                Point2 outputOffset,
                Point2 outputUnit)
        {
            try
            {
                codec.encode(words, tileBounds.copy(), layout);
            }
            catch (final OutOfMemoryError memory)
            {
                // An OutOfMemoryError during encoding comes out as an ImagingException that keeps
                // the error as its cause.
                throw new ImagingException("Fatal error", memory);
            }
        }
    }

    /**
     * Writes encoded rows one after another from a start offset and keeps the strip offsets and
     * byte counts that the directory needs. position is the next write offset, and
     * currentStripSize counts the bytes of the strip still open.
     */
    private static class StripLayout implements StripSink
    {
        private final BinaryStreamBase stream;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long rowsPerStrip;
        private final long totalRows;
        private final boolean usePredictor;
        private long position;
        private long rowsWritten;
        private long currentStrip;
        private long currentStripSize;

        public StripLayout(
                BinaryStreamBase stream,
                long startOffset,
                long totalRows,
                long rowsPerStrip,
                boolean usePredictor)
        {
            this.usePredictor = usePredictor;
            this.stream = stream;
            this.position = startOffset;
            // A value of 0 means the whole image is one strip.
            if (rowsPerStrip == 0)
                rowsPerStrip = totalRows;

            this.rowsPerStrip = rowsPerStrip;
            // Strips are counted by rounding up. With 10 rows and 4 rows per strip, 10 / 4 = 2,
            // and the remainder 2 adds a third strip.
            long stripCount = totalRows / rowsPerStrip;
            if (totalRows % rowsPerStrip != 0)
            {
                stripCount += 1;
            }

            stripOffsets = new long[(int) stripCount];
            stripByteCounts = new long[(int) stripCount];
            // The first strip always starts at the base offset, and later offsets are filled in as
            // strips close.
            stripOffsets[0] = startOffset;
            this.totalRows = totalRows;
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

        public long getCurrentOffset()
        {
            return position;
        }

        @Override
        public void writeRow(byte[] data, int length)
        {
            // The predictor changes the row buffer in place before it is written.
            if (usePredictor)
                HorizontalPredictor.apply(data, 0, length);

            // Seeking before every write keeps rows packed one after another even if the stream
            // was moved in between.
            stream.seek(position, 0);
            stream.write(data, 0, length);
            position += (long) length;
            currentStripSize += (long) length;
        }

        /**
         * Closes a strip when the row count reaches a multiple of rowsPerStrip or the last row.
         * With 4 rows per strip and 10 rows, strips close after rows 4, 8 and 10.
         */
        @Override
        public void advanceRow()
        {
            rowsWritten += 1;
            if (rowsWritten % rowsPerStrip == 0 || rowsWritten == totalRows)
            {
                stripByteCounts[(int) currentStrip++] = currentStripSize;
                // No offset is recorded past the last strip.
                if (currentStrip < stripOffsets.length)
                {
                    stripOffsets[(int) currentStrip] = position;
                }

                currentStripSize = 0;
            }
        }

        @Override
        public void advanceRows(int count)
        {
            long endRow = rowsWritten + (long) count;
            // The boundary is checked at each strip boundary crossed while adding count rows.
            while (rowsWritten < endRow)
            {
                // Jumps to whichever comes first, the next strip boundary or the target row. From
                // row 3, adding 6 rows with 4 per strip gives 4, then 8, then 9, closing a strip
                // at 4 and at 8 only.
                rowsWritten = Math.min(endRow, (rowsWritten / rowsPerStrip + 1) * rowsPerStrip);
                if (rowsWritten % rowsPerStrip == 0 || rowsWritten == totalRows)
                {
                    stripByteCounts[(int) currentStrip++] = currentStripSize;
                    if (currentStrip < stripOffsets.length)
                    {
                        stripOffsets[(int) currentStrip] = position;
                    }

                    currentStripSize = 0;
                }
            }
        }
    }
}
