package com.belvovio.viewer.internal.c.a.ps.internal.fractions;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageWrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.PixelWriterAdapter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.RasterImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.RasterWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.StripDataSink;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues.ShortArrayValue;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.metadata.FrameMetadata;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

/**
 * Represents a frame of a TIFF image.
 */
public final class TiffFrame2 extends CachedRasterImage {
    /**
     * Width and height are stored here rather than read from the pixel source, so a frame built
     * from options alone reports the size passed to its constructor.
     */
    private TiffOptions2 options;
    private int height;
    private int width;
    private FrameMetadata frameMetadata;

    /**
     * Initializes a new instance of the {@link TiffFrame2} class with the specified image.
     *
     * @param image The source image used to initialize the frame.
     */
    public TiffFrame2(RasterImage2 image) {
        // Uses a TiffOptions2 built from 0. The two-argument constructor rejects only null
        // options, not any particular option values.
        this(image, new TiffOptions2(0));
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class with the specified image and options.
     *
     * @param image The source image used to initialize the frame.
     * @param options The options for the frame.
     */
    public TiffFrame2(RasterImage2 image, TiffOptions2 options) {
        if (options == null)
            throw new ArgumentNullException("options");
        // initFromSource takes the size and pixel source from the wrapped image as it is at this
        // moment.
        this.initFromSource(new ImageWrapper(image), options);
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class with specified options and dimensions.
     *
     * @param options The options for the frame.
     * @param width The width of the frame.
     * @param height The height of the frame.
     */
    public TiffFrame2(TiffOptions2 options, int width, int height) {
        if (options == null)
            throw new ArgumentNullException("options");

        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class with specified options, dimensions, and source.
     *
     * @param options The options for the frame.
     * @param width The width of the frame.
     * @param height The height of the frame.
     * @param source The source for the frame.
     */
    public TiffFrame2(TiffOptions2 options, int width, int height, PixelSource source) {
        if (options == null)
            throw new ArgumentNullException("options");

        this.options = options;
        this.width = width;
        this.height = height;
        // A null source is accepted, and this constructor then sets no pixel source.
        if (source != null)
            this.setSource(source);
    }

    /**
     * Gets the total bits per sample taken from the frame options.
     *
     * @return The total bits per sample.
     */
    @Override
    public int getSize() {
        this.checkDisposed();
        // Returns the total bits per sample from the options, not a byte or pixel count. It throws
        // once the frame is disposed, because getOptions checks disposal.
        return this.getOptions().getTotalBitsPerSample();
    }

    /**
     * Gets the options of the frame.
     *
     * @return The frame options.
     */
    public TiffOptions2 getOptions() {
        this.checkDisposed();
        return this.options;
    }

    /**
     * Gets the height of the frame.
     *
     * @return The height of the frame.
     */
    @Override
    public int getHeight() {
        // There is no disposal check here, so width and height stay readable after dispose.
        return this.height;
    }

    /**
     * Gets the width of the frame.
     *
     * @return The width of the frame.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    public FrameMetadata getFrameMetadata() {
        return this.frameMetadata;
    }

    /**
     * The metadata set here is what save passes to writeFrame as EXIF and GPS entries. Null means
     * neither group is written.
     */
    public void replaceCache(FrameMetadata metadata) {
        this.frameMetadata = metadata;
    }

    /**
     * Creates a deep copy of a TIFF frame.
     *
     * @param tiffFrame The TIFF frame to copy.
     * @return A new {@link TiffFrame2} instance with the same content as the original.
     */
    public static TiffFrame2 copyFrame(TiffFrame2 tiffFrame) {
        if (tiffFrame == null)
            throw new ArgumentNullException("tiffFrame");
        // A new TiffOptions2 is built from the original's options, so the copy never holds the
        // same options instance as the original.
        TiffOptions2 options = new TiffOptions2(tiffFrame.options);
        TiffFrame2 frame = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);

        // With a pixel source, the copy shares that same source object. Without one, the
        // original's full bounds are read into the copy through a RasterWriter.
        if (tiffFrame.getSource() != null) {
            frame.setSource(tiffFrame.getSource());
        } else {
            tiffFrame.readPixelsInto(tiffFrame.getBounds().getRectangle(), new RasterWriter(frame));
        }
        return frame;
    }

    /**
     * Creates a deep copy of a TIFF frame using specified options.
     *
     * @param tiffFrame The TIFF frame to copy.
     * @param options The new options for the copied frame.
     * @return A new {@link TiffFrame2} instance with the same content as the original and the specified options.
     */
    public static TiffFrame2 copyFrameWithOptions(TiffFrame2 tiffFrame, TiffOptions2 options) {
        if (tiffFrame == null)
            throw new ArgumentNullException("tiffFrame");
        if (options == null)
            throw new ArgumentNullException("options");

        TiffFrame2 frame = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
        // This always reads pixels rather than sharing a source. The given options object is used
        // as is and becomes the copy's options.
        tiffFrame.readPixelsInto(tiffFrame.getBounds().getRectangle(), new RasterWriter(frame));
        return frame;
    }

    /**
     * Writes one frame directory with its strips. The directory goes at the stream position on
     * entry, and pixel data follows the space reserved for it. The options are changed along the
     * way: width, length, strip tags, and for JPEG extra tags.
     */
    public static void writeFrame(RasterImage2 image, TiffOutputStream stream, boolean isLastFrame,
                                  TiffOptions2 options, FrameMetadata metadata) {
        // Validation runs before any option is overwritten below.
        options.validate();
        options.setImageWidth(image.getWidth());
        options.setImageLength(image.getHeight());

        // 7: JPEG compression, written as a single strip with YCbCr subsampling
        if (options.getCompression() == 7) {
            // All rows go into one strip, so the strip count for JPEG is always 1.
            options.setRowsPerStrip(image.getHeight());
            // 530: YCbCrSubSampling
            ShortArrayValue subSampling = new ShortArrayValue(530);
            subSampling.setValues(new short[]{2, 2});
            // 284: PlanarConfiguration
            UnsignedShortArrayValue planarConfig = new UnsignedShortArrayValue(284);
            planarConfig.setValues(new int[]{1});
            options.addTag(subSampling);
            options.addTag(planarConfig);
        }

        // Prepare strip information with initial zero offsets and byte counts
        options.setStripByteCounts(new long[]{0});
        options.setStripOffsets(new long[]{0});

        // 278: RowsPerStrip
        if (!options.hasTag(278)) {
            // 0xFFFFFFFF is the TIFF value for one strip holding the whole image. StripLayout gets
            // 100 / 0xFFFFFFFF = 0, plus 1 for the remainder, giving 1 strip.
            options.setRowsPerStrip(0xFFFFFFFFL);
        }

        TiffTagEntry[] exifEntries = null;
        TiffTagEntry[] gpsEntries = null;

        if (metadata != null) {
            exifEntries = metadata.getExifEntries();
            gpsEntries = metadata.getGpsEntries();
        }

        // Create frame directory to obtain its size, but write it after image data
        TiffDirectory directory = new TiffDirectory(options.getTags(), exifEntries, gpsEntries);
        // The directory is built before the pixels so its size is known, but it can only be
        // written once the strip offsets and byte counts exist.
        long offset = stream.getPosition();
        long directorySize = directory.getDirectorySize();

        // Pixel data starts right after the space reserved for the directory
        FrameWriter frameWriter = new FrameWriter(options,
                TypeHelper.toRadix(TypeHelper.toRadix(TypeHelper.toRadix(offset, 11), 10) + TypeHelper.toRadix(directorySize, 10), 10),
                stream, image.getWidth(), image.getHeight());

        // Write pixels
        if (image.isIndexed()) {
            // Indexed images go through PixelWriterAdapter with the image's alignment and border
            // width. Other images feed the frame writer directly.
            PixelWriterAdapter adapter = new PixelWriterAdapter(image.getAlignment(), image.getBorderWidth(), frameWriter);
            image.readPixelsInto(image.getBounds().getRectangle(), adapter);
        } else {
            image.readPixelsInto(image.getBounds().getRectangle(), frameWriter);
        }

        // Update frame directory with calculated strip information
        options.setStripByteCounts(frameWriter.getStripLayout().getStripByteCounts());
        options.setStripOffsets(frameWriter.getStripLayout().getStripOffsets());
        // These replace the zero placeholders set earlier, so the directory update below sees the
        // real strip values.
        options.setRowsPerStrip(frameWriter.getStripLayout().getRowsPerStrip());

        // 278: RowsPerStrip, 279: StripByteCounts, 273: StripOffsets
        directory.updateEntries(new TiffTagEntry[]{
                options.getTag(278),
                options.getTag(279),
                options.getTag(273)
        });

        // Write frame directory
        long currentOffset = frameWriter.getStripLayout().getCurrentOffset();
        // Writing strips moved the stream past the pixel data. Seeking back to offset puts the
        // directory into the space reserved before the strips.
        stream.seek(offset, 0);
        // currentOffset is the byte just past the last strip written.
        directory.write(stream, currentOffset, isLastFrame);
    }

    @Override
    protected void releaseResources() {
        // After this, getOptions and getSize are guarded by checkDisposed and never return the
        // cleared field.
        this.options = null;
        super.releaseResources();
    }

    /**
     * Saves the frame to the specified stream.
     *
     * @param stream The stream the frame is written to.
     */
    @Override
    public void save(ImageSource stream) {
        this.checkDisposed();
        // 18761 (0x4949, "II"): little-endian byte order
        int byteOrder = 18761;
        // Only a frame held by a TiffImage2 uses its container's byte order. A standalone frame is
        // written little-endian.
        if (TypeHelper.isInstance(this.getContainer(), TiffImage2.class))
            byteOrder = TypeHelper.cast(this.getContainer(), TiffImage2.class).getByteOrder();

        TiffOutputStream outputStream = TiffStreamFactory2.create(stream, byteOrder);
        // A frame saved alone is written as the last frame, with its own options and metadata.
        writeFrame(this, outputStream, true, this.options, this.frameMetadata);
    }

    @Override
    protected void renderRegion(int zoom, int dpi) {
        this.width = zoom;
        this.height = dpi;
    }

    /**
     * Initializes the frame from the provided image source.
     *
     * @param image   The source image to initialize the frame from.
     * @param options The options to configure the frame.
     */
    private void initFromSource(ImageWrapper image, TiffOptions2 options) {
        this.setImage(image);
        this.options = options;
        this.width = image.getImage().getWidth();
        this.height = image.getImage().getHeight();
        // The frame's pixel source is the wrapped image's source, not a copy of its pixels.
        this.setSource(image.getImage().getPixelSource());
    }

    /**
     * Receives pixel strips, encodes them with the options' encoder, and hands the encoded bytes
     * to a StripLayout that records where each strip landed.
     */
    private static class FrameWriter implements PixelLoader {
        private final StripLayout layout;
        private final StripEncoder encoder;

        public FrameWriter(TiffOptions2 options, long offset, TiffOutputStream stream, int width, int height) {
            this.encoder = StripEncoderFactory.create(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();

            // The flag passed on is true only when the encoder options report fill order 2.
            this.layout = new StripLayout(stream, offset, encoder.getRowCount(), rowsPerStrip, encoder.getOptions().getFillOrder() == 2);
        }

        public StripLayout getStripLayout() {
            return this.layout;
        }

        @Override
        public void writeStrip(Rectangle2 rectangle, int[] values, Color2 first, Color2 second) {
            try {
                encoder.writeRows(values, rectangle.getRectangle(), this.layout);
            } catch (OutOfMemoryError e) {
                throw new ImageFormatException("Fatal error", e);
            }
        }
    }

    /**
     * Tracks the offset and byte count of each strip as encoded bytes arrive. A strip closes every
     * rowsPerStrip rows, and at the last row.
     */
    private static class StripLayout implements StripDataSink {
        private final TiffOutputStream output;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long rowCount;
        private final boolean usePredictor;
        private long currentOffset;
        private long rowIndex;
        private long stripIndex;
        private long stripBytes;

        public StripLayout(TiffOutputStream output, long firstStripOffset, long rowCount, long rowsPerStrip, boolean usePredictor) {
            this.usePredictor = usePredictor;
            this.output = output;
            this.currentOffset = firstStripOffset;

            // 0 means all rows form a single strip.
            if (rowsPerStrip == 0L)
                rowsPerStrip = rowCount;

            this.rowsPerStrip = rowsPerStrip;
            // This is a ceiling division. For example, 40 rows at 16 per strip gives 2, plus 1 for
            // the remainder of 8, so 3 strips.
            long stripCount = rowCount / rowsPerStrip;
            if (rowCount % rowsPerStrip != 0L)
                stripCount += 1;

            this.stripOffsets = new long[(int)stripCount];
            this.stripByteCounts = new long[(int)stripCount];
            this.stripOffsets[0] = firstStripOffset;
            this.rowCount = rowCount;
        }

        public long[] getStripOffsets() {
            return this.stripOffsets;
        }

        public long[] getStripByteCounts() {
            return this.stripByteCounts;
        }

        public long getRowsPerStrip() {
            return this.rowsPerStrip;
        }

        public long getCurrentOffset() {
            return this.currentOffset;
        }

        @Override
        public void writeData(byte[] data, int length) {
            // When the flag is set, the data is transformed in place before it is written.
            if (this.usePredictor)
                HorizontalPredictor.applyPredictor(data, 0, length);
            // Seeking to currentOffset before every write keeps strips contiguous even if the
            // stream was moved in between.
            this.output.seek(this.currentOffset, 0);
            this.output.write(data, 0, length);
            this.currentOffset += (long)length;
            this.stripBytes += (long)length;
        }

        @Override
        public void advanceRow() {
            ++this.rowIndex;
            // With 16 rows per strip and 40 rows, strips close at rows 16, 32 and 40. Each close
            // stores the byte count and makes currentOffset the next strip's offset.
            if (this.rowIndex % this.rowsPerStrip == 0L || this.rowIndex == this.rowCount) {
                this.stripByteCounts[(int)(this.stripIndex++)] = this.stripBytes;
                // The last strip has no following strip, so no offset is written past the array.
                if (this.stripIndex < this.stripOffsets.length)
                    this.stripOffsets[(int)this.stripIndex] = this.currentOffset;
                this.stripBytes = 0L;
            }
        }

        @Override
        public void advanceRows(int rowCount) {
            this.rowIndex += rowCount;
            // Only the index after adding rowCount is tested. A boundary is recognised only if
            // that index is a multiple of rowsPerStrip or equals the total row count.
            if (this.rowIndex % this.rowsPerStrip == 0L || this.rowIndex == this.rowCount) {
                this.stripByteCounts[(int)(this.stripIndex++)] = this.stripBytes;
                if (this.stripIndex < this.stripOffsets.length)
                    this.stripOffsets[(int)this.stripIndex] = this.currentOffset;
                this.stripBytes = 0L;
            }
        }
    }
}
