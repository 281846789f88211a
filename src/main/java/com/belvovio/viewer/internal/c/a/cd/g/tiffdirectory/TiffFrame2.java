/*
 * Defines a raster frame that keeps its TIFF settings in a TiffOptions2 and writes itself as one
 * TIFF image directory with its strip data. The static writeFrame does the work in this order: it
 * clones and completes the options, builds the directory, encodes pixels into the space right
 * after it through a StripWriter2, and then patches the strip tags and writes the directory back
 * at its reserved offset. StripOffsets records where each strip starts and how many bytes it holds
 * as encoded rows arrive. The JPEG subclasses also buffer the encoded bytes so the first strip can
 * be moved past the JPEG header once encoding has finished. saveData chooses the byte order and
 * calls writeFrame for this frame.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.StreamWrapper;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUndefinedType;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Plotter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ClippedPixelProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorOverlay;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorReplaceFilter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.tifftags.TiffTagWriter;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.core.imaging.cd.engine.resources.Resource2;
import com.belvovio.viewer.internal.core.imaging.cd.engine.resources.ResourceAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.cd.g.listeners.FrameListener;
import com.belvovio.viewer.internal.c.a.cd.g.segments.DataElement;
import com.belvovio.viewer.internal.c.a.cd.errors.DataLengthException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.tiff.tags.TiffTagSet;
import com.belvovio.viewer.internal.c.a.cd.g.tagids.TagIdSource;
import com.belvovio.viewer.internal.c.a.cd.g.pagewriters.TagSetSelector;
import com.belvovio.viewer.internal.c.a.cd.g.pagewriters.PageWriterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.tagwriting.TagWriter;

import java.util.List;

/**
 * Represents the TiffFrame used for working with Tiff images.
 */
public final class TiffFrame2 extends RasterImage3 {
    /**
     * StripOffsets variant chosen by create for compression 6 that keeps an in-memory copy of
     * every byte it writes, so OldJpegStripWriter can decode the finished JPEG stream afterwards.
     */
    private static class JpegStripWriter extends StripOffsets {
        /**
         * Grows with the whole encoded image, because writeBytes appends every chunk and nothing
         * here trims it.
         */
        private final ByteStream buffer = new ByteStream();

        public JpegStripWriter(TiffOptions2 options, TiffStreamWriter writer, long position, long imageHeight, long rowsPerStrip, boolean usesPredictor) {
            super(options, writer, position, imageHeight, rowsPerStrip, usesPredictor);
        }

        public OutputSink getBuffer() {
            return buffer;
        }

        @Override
        public void writeBytes(byte[] data, int count) {
            // The file write and the position and byte-count bookkeeping happen first in the base
            // class; only then is the same chunk appended to the buffer.
            super.writeBytes(data, count);
            buffer.write(data, 0, count);
        }
    }

    /**
     * Strip writer for compression 6. It reports the first strip as starting a number of bytes
     * later and as that many bytes shorter than what was actually written. That number is read
     * from the start-of-scan entry of the buffered JPEG.
     */
    private static class OldJpegStripWriter extends StripWriter2 {
        /**
         * Cache for loadOldStyleValue; decoded becomes true only after a value has been found, so
         * a failed lookup is tried again on the next call.
         */
        private boolean decoded = false;
        private int oldStyleValue = -1;

        public OldJpegStripWriter(TiffOptions2 options, long position, TiffStreamWriter writer, int width, int height, MemoryManager colorState) {
            super(options, position, writer, width, height, colorState);
        }

        /**
         * Returns a copy, so the stored offsets stay unshifted and repeated calls shift only by
         * the decoded value, never twice.
         */
        @Override
        public long[] getStripOffsets() {
            long[] st = new long[getOffsets().getStripOffsets().length];
            System.arraycopy(getOffsets().getStripOffsets(), 0, st, 0, st.length);
            // For example, a written offset of 208 and a decoded value of 600 give a reported
            // first offset of 808, computed as unsigned 32-bit.
            st[0] = (st[0] & 0xFFFFFFFFL) + (loadOldStyleValue() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            return st;
        }

        /**
         * Mirrors getStripOffsets: a raw first count of 5000 and a value of 600 give 4400, so the
         * reported strip still ends where the written one did.
         */
        @Override
        public long[] getStripByteCounts() {
            long[] st = new long[getOffsets().getStripByteCounts().length];
            System.arraycopy(getOffsets().getStripByteCounts(), 0, st, 0, st.length);
            st[0] = (st[0] & 0xFFFFFFFFL) - (loadOldStyleValue() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            return st;
        }

        /**
         * Decodes the buffered JPEG with JpegLoader2 and takes the first value of the cached
         * start-of-scan entry. Nothing is decoded when the offsets are not a JpegStripWriter, and
         * the value then stays -1.
         */
        private int loadOldStyleValue() {
            if (!decoded) {
                try {
                    JpegStripWriter writer = TypeHelper.as(this.getOffsets(), JpegStripWriter.class);
                    if (writer != null) {
                        JpegLoader2 loader = new JpegLoader2();
                        // The buffer sits at its end after writing, so it is rewound before being
                        // read back as an input stream.
                        writer.getBuffer().setPosition(0L);
                        StreamWrapper stream = null;
                        try {
                            stream = new StreamWrapper(writer.getBuffer().toInputStream());
                            JpegImage2 image = (JpegImage2) loader.create(stream, null);
                            try {
                                // -38 is the JPEG start-of-scan marker (0xDA)
                                DataElement dataElement = JpegLoader2.lookupEntry((byte)-38, loader.getCache());
                                // Only a present, non-empty entry is accepted. Otherwise the -1
                                // default is returned and decoded stays false.
                                if (dataElement != null && dataElement.getCount() != 0) {
                                    oldStyleValue = dataElement.getValue(0);
                                    decoded = true;
                                }
                            } finally {
                                image.dispose();
                            }
                        } finally {
                            StreamCache2.disposeStream(stream);
                        }
                    }
                } catch (RuntimeException ex) {
                    // Any runtime failure while decoding or looking up the entry is rethrown as a
                    // DataLengthException that carries the original cause.
                    throw new DataLengthException("Failed to load JPEG image with old-style compression", ex);
                }
            }
            return oldStyleValue;
        }
    }

    /**
     * Sink that the codec writes encoded bytes into. It writes each chunk at the running position
     * and uses row completion to decide where strips end. Every position and count is kept as an
     * unsigned 32-bit value by masking with 0xFFFFFFFFL.
     */
    private static class StripOffsets implements SeekableSink {
        private final TiffStreamWriter writer;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long imageHeight;
        private final boolean usesPredictor;
        /**
         * position is the next file offset to write at; rowCounter, stripIndex and stripByteCount
         * track the strip currently being filled.
         */
        private long position;
        private long rowCounter;
        private long stripIndex;
        private long stripByteCount;

        public StripOffsets(TiffOptions2 options, TiffStreamWriter writer, long position, long imageHeight, long rowsPerStrip, boolean usesPredictor) {
            this.usesPredictor = usesPredictor;
            this.writer = writer;
            this.position = position;
            // A rows-per-strip value of zero means the whole image forms one strip.
            if ((rowsPerStrip & 0xFFFFFFFFL) == 0) {
                rowsPerStrip = imageHeight;
            }

            this.rowsPerStrip = rowsPerStrip;
            // Ceiling division: a height of 100 with 30 rows per strip gives 3 full strips plus
            // one for the remaining 10 rows, so 4.
            long len = (imageHeight & 0xFFFFFFFFL) / (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            if (((imageHeight & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0) {
                len++;
            }

            long stripCount;
            // With planar configuration 1 (chunky) each strip holds all samples. Otherwise each
            // sample plane gets its own strips, so 4 strips times 3 samples gives 12.
            if (options.getPlanarConfig() == 1) {
                stripCount = len;
            } else {
                stripCount = (len & 0xFFFFFFFFL) * (options.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
            }

            stripOffsets = new long[(int) (stripCount & 0xFFFFFFFFL)];
            stripByteCounts = new long[(int) (stripCount & 0xFFFFFFFFL)];
            // The first strip always starts where pixel data begins; later offsets are filled in
            // as strips close.
            stripOffsets[0] = position;
            this.imageHeight = imageHeight;
        }

        public long[] getStripOffsets() {
            return stripOffsets;
        }

        public long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getPosition() {
            return position;
        }

        /**
         * Compression 6 gets the buffering JpegStripWriter; every other compression writes
         * straight through.
         */
        public static StripOffsets create(TiffOptions2 options, TiffStreamWriter writer, long position, long imageHeight, long rowsPerStrip, boolean usesPredictor) {
            StripOffsets offsets;
            if (options.getCompression() == 6) {
                offsets = new JpegStripWriter(options, writer, position, imageHeight, rowsPerStrip, usesPredictor);
            } else {
                offsets = new StripOffsets(options, writer, position, imageHeight, rowsPerStrip, usesPredictor);
            }
            return offsets;
        }

        @Override
        public void writeBytes(byte[] data, int count) {
            // When the encoder's fill order is 2, the bits of each byte are reversed in place
            // before the chunk is written.
            if (usesPredictor) {
                TiffColorConverterBase.reverseBitOrder(data, 0, count);
            }

            // The position is set and the write is done under the writer's lock, so another writer
            // sharing the stream cannot move it between the seek and the write.
            synchronized (writer.getSyncRoot()) {
                writer.setPosition(position & 0xFFFFFFFFL);
                writer.write(data, 0, count);
            }

            // Offsets wrap modulo 2^32 because of the masking, so data past 4 GiB is not
            // representable.
            position = (position & 0xFFFFFFFFL) + ((long) count & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            stripByteCount = (stripByteCount & 0xFFFFFFFFL) + ((long) count & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        /**
         * Called once per encoded row. It closes a strip when the row count reaches a multiple of
         * rowsPerStrip or of the image height, which catches a short last strip.
         */
        @Override
        public void finish() {
            rowCounter++;
            // With 30 rows per strip and a height of 100, strips close after rows 30, 60, 90 and
            // 100.
            if (((rowCounter & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0L || ((rowCounter & 0xFFFFFFFFL) % (imageHeight & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0L) {
                stripByteCounts[(int) stripIndex++] = stripByteCount;
                // The next offset is recorded only while another strip slot exists, so closing the
                // last strip does not index past the array.
                if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length) {
                    stripOffsets[(int) stripIndex] = position;
                }

                stripByteCount = 0;
            }
        }

        /**
         * Skips rows without writing bytes. The boundary test runs once after the jump, so one
         * call closes at most one strip.
         */
        @Override
        public void seekTo(int rows) {
            rowCounter = (rowCounter & 0xFFFFFFFFL) + ((long) rows & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            if (((rowCounter & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0L || ((rowCounter & 0xFFFFFFFFL) % (imageHeight & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0L) {
                stripByteCounts[(int) stripIndex++] = stripByteCount;
                if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length) {
                    stripOffsets[(int) stripIndex] = position;
                }

                stripByteCount = 0;
            }
        }
    }

    /**
     * Pixel sink that passes rows to the TIFF codec built for the options and lets the codec write
     * its output into a StripOffsets. Disposing it disposes the codec.
     */
    private static class StripWriter2 extends ResourceBase implements PixelSink {
        private final StripOffsets offsets;
        private DisposableRasterSource encoder;

        public StripWriter2(TiffOptions2 options, long start, TiffStreamWriter writer, int width, int height, MemoryManager colorState) {
            // The codec is built before the offsets, because the strip layout uses the codec's
            // image height and fill order.
            encoder = TiffCodecFactory.createCodec(options, width, height, colorState);
            long rows = options.getRowsPerStrip();
            // The rows-per-strip setting is passed through unchanged; StripOffsets turns a zero
            // into the image height.
            offsets = StripOffsets.create(options, writer, start, encoder.getImageHeight() & 0xFFFFFFFFL, rows, encoder.getOptions().getFillOrder() == 2);
        }

        public long[] getStripOffsets() {
            return offsets.getStripOffsets();
        }

        public long[] getStripByteCounts() {
            return offsets.getStripByteCounts();
        }

        public StripOffsets getOffsets() {
            return offsets;
        }

        /**
         * Out-of-memory errors during encoding are turned into a DataLengthException instead of
         * propagating as an Error.
         */
        @Override
        public void writePixels(Rectangle2 sector, int[] pixels, Point2 topLeft, Point2 step) {
            try {
                encoder.readIntRow(pixels, sector, offsets);
            } catch (OutOfMemoryError ex) {
                throw new DataLengthException("Fatal error", ex);
            }

        }

        /**
         * Raw-byte counterpart of writePixels, used by RawLoader for CMYK data; it uses the same
         * error conversion.
         */
        public void writeRawPixels(Rectangle2 sector, byte[] data, RawDataSettings2 rawFormat, Point2 topLeft, Point2 step) {
            try {
                encoder.readByteRow(data, sector, offsets, rawFormat);
            } catch (OutOfMemoryError ex) {
                throw new DataLengthException("Fatal error", ex);
            }

        }

        /**
         * Disposes the codec only once and clears it before base cleanup runs.
         */
        @Override
        protected void releaseManagedResources() {
            if (encoder != null) {
                encoder.dispose();
                encoder = null;
            }

            super.releaseManagedResources();
        }
    }

    /**
     * Byte sink that forwards raw rows to a StripWriter2 together with the raw format it was built
     * with.
     */
    private static class RawLoader implements BytePixelSink {
        private final StripWriter2 strips;
        private final RawDataSettings2 rawFormat;

        public RawLoader(StripWriter2 strips, RawDataSettings2 rawFormat) {
            this.strips = strips;
            this.rawFormat = rawFormat;
        }

        @Override
        public void writePixels(Rectangle2 sector, byte[] data, Point2 topLeft, Point2 step) {
            // Delegates with null context options; the context options are not used by the
            // five-argument form either.
            writePixels(sector, data, topLeft, step, null);
        }

        @Override
        public void writePixels(Rectangle2 sector, byte[] data, Point2 topLeft, Point2 step, ContextOptions contextOptions) {
            ColorSpace2 pixelFormat = rawFormat.getPixelFormat();
            // The format check uses this loader's rawFormat, not the data passed in; any format
            // other than 32- or 40-bit CMYK is rejected.
            if (!ColorSpace2.isSame(pixelFormat, ColorSpace2.getCmyk32Bpp()) && !ColorSpace2.isSame(pixelFormat, ColorSpace2.getCmyk40Bpp())) {
                throw new NotSupportedException2(Strings.a("PixelDataFormat {0} not supported the raw loader", new Object[]{pixelFormat}));
            }

            strips.writeRawPixels(sector, data, rawFormat, topLeft, step);
        }
    }

    /**
     * Image width and height live here rather than in the base class; getMin returns width and
     * getMax returns height.
     */
    private TiffOptions2 options;
    private int height;
    private int width;
    private TiffTagSet imageSource;
    /**
     * Page accessor built from the options given to the private base constructor.
     */
    private final ResourceAccessor pages;
    /**
     * When true, releaseManagedResources also disposes the stream of a TiffPageDecoder decoder.
     */
    private boolean ownsFrame;

    /**
     * Initializes a new instance of the TiffFrame class.
     *
     * @param source The source.
     */
    public TiffFrame2(RasterImageBase source) {
        // Uses fresh options created with TiffExpectedFormat.Default.
        this(source, new TiffOptions2(TiffExpectedFormat.Default));
    }

    /**
     * Initializes a new instance of the TiffFrame class.
     *
     * @param source  The source.
     *
     * @param options The options.
     */
    public TiffFrame2(RasterImageBase source, TiffOptions2 options) {
        // The chained constructor runs before the null check, so the listener and page accessor
        // are already set up when a null options throws.
        this(options);
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        this.initialize(new ImageWrapper(source), options);
    }

    /**
     * Initializes a new instance of the TiffFrame class.
     *
     * @param options The options.
     *
     * @param width   The width.
     *
     * @param height  The height.
     */
    public TiffFrame2(TiffOptions2 options, int width, int height) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Used through newFrame; the parent link is set only for a non-null source image.
     */
    private TiffFrame2(TiffOptions2 options, int width, int height, ManagedImage source) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
        if (source != null) {
            setParent(source);
        }

    }

    /**
     * Common setup for every constructor: caching off, a FrameListener bound to this frame, and
     * the page accessor.
     */
    private TiffFrame2(TiffOptions2 options) {
        this.setCacheEnabled(false);
        setListener(new FrameListener(this));
        pages = new ResourceAccessor(options);
    }

    /**
     * Gets the color stored in the frame options.
     */
    @Override
    public Color2 getSettings2() {
        return getOptions().getMemoryOptions();
    }

    /**
     * Gets a value indicating whether this {@link TiffFrame2} has an alpha channel.
     */
    @Override
    public boolean hasAlpha() {
        // Alpha exists only when an alpha-storage value is present and nonzero;
        // isAlphaPremultiplied further requires that value to be 1.
        TiffOptions2 options = getOptions();
        return options.hasAlphaStorage() && options.getAlphaStorage() != 0;
    }

    /**
     * Gets a value indicating whether the color values in this {@link TiffFrame2} instance has
     * been premultiplied.
     */
    @Override
    public boolean isAlphaPremultiplied() {
        TiffOptions2 options = getOptions();
        return options.hasAlphaStorage() && options.getAlphaStorage() == 1;
    }

    /**
     * Gets the XMP metadata.
     */
    @Override
    public XmpMetadata getXmpData() {
        return this.metadata;
    }

    /**
     * Sets the XMP metadata.
     *
     * @param value The value.
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        this.metadata = value;
    }

    /**
     * Gets the number of bits per pixel.
     */
    @Override
    public int getBitsPerComponent() {
        // Fails on a disposed frame through the disposal check, because it reads options.
        this.verifyNotDisposed();
        return this.getOptions().getBitsPerPixel();
    }

    /**
     * Gets tif frame options.
     */
    public TiffOptions2 getOptions() {
        this.verifyNotDisposed();
        return this.options;
    }

    /**
     * Gets the height.
     */
    @Override
    public int getMax() {
        return this.height;
    }

    /**
     * Gets the width.
     */
    @Override
    public int getMin() {
        return this.width;
    }

    /**
     * Gets the image source for this Tiff image.
     */
    public TiffTagSet getImageSource() {
        return imageSource;
    }

    /**
     * Sets the image source for this tiff image.
     *
     * @param value The value.
     */
    public void setImageSource(TiffTagSet value) {
        this.imageSource = value;
    }

    /**
     * Gets the horizontal resolution of the image.
     */
    @Override
    public double getHorizontalResolution() {
        // Reads the field directly rather than through getOptions, so there is no disposal check.
        // After disposal the options are null and the base resolution is used.
        TiffRational r = null;
        if (this.options != null) {
            r = this.options.getXResolution();
        }

        if (r != null) {
            return r.getValueD();
        }

        return super.getHorizontalResolution();
    }

    /**
     * Sets the horizontal resolution of the image.
     *
     * @param value The value.
     */
    @Override
    public void setHorizontalResolution(double value) {
        if (this.options != null) {
            // A double such as 300.0 is stored as the rational approximated by
            // approximateFraction.
            this.options.setXResolution(TiffRational.approximateFraction(value));
        } else {
            super.setHorizontalResolution(value);
        }
    }

    /**
     * Gets the vertical resolution of the image.
     */
    @Override
    public double getVerticalResolution() {
        TiffRational r = null;
        if (this.options != null) {
            r = this.options.getYResolution();
        }

        if (r != null) {
            return r.getValueD();
        }

        return super.getVerticalResolution();
    }

    /**
     * Sets the vertical resolution of the image.
     *
     * @param value The value.
     */
    @Override
    public void setVerticalResolution(double value) {
        if (this.options != null) {
            this.options.setYResolution(TiffRational.approximateFraction(value));
        } else {
            super.setVerticalResolution(value);
        }
    }

    /**
     * Gets subresources (pages) of this image.
     */
    public List<Resource2> getPageList() {
        return ItemList.toJava(getPages());
    }

    /**
     * Each call reads through the accessor; setPages writes the list back through it.
     */
    public ItemList<Resource2> getPages() {
        return this.pages.readResources();
    }

    public void setPages(ItemList<Resource2> value) {
        pages.writeResources(value);
    }

    @Override
    public MemoryManager getColorState() {
        // A frame with a parent shares the parent's memory manager, which is why setColorState
        // refuses one in that case.
        return (getParent() != null) ? getParent().getColorState() : super.getColorState();
    }

    /**
     * Creates a frame without copying pixels; stubImage becomes the parent only when non-null.
     */
    public static TiffFrame2 newFrame(TiffOptions2 options, int width, int height, ManagedImage stubImage) {
        return new TiffFrame2(options, width, height, stubImage);
    }

    /**
     * Writes one image directory and its strips at the writer's current position. The directory
     * size is computed first so pixel data can go right after it. Strip tags are patched once the
     * real offsets are known, and the directory is then written back at its reserved offset,
     * pointing to the end of the pixel data as the next position.
     */
    public static void writeFrame(RasterImageBase imageToSave, TiffStreamWriter writer, boolean hasMoreFrames, TiffOptions2 options, TiffTagSet imageSource, XmpMetadata metadata, Rectangle2 bounds) {
        TiffOptions2 local = options;
        TiffOptions2 clone = null;
        // The options are copied under their own lock, and every change below goes to the clone,
        // which is disposed at the end.
        synchronized (local) {
            clone = new TiffOptions2(local);
        }
        try {
            clone.applyDefaultStrategy();
            if (bounds.isEmpty()) {
                // Empty bounds mean the whole image is written.
                bounds = imageToSave.getBounds();
            }

            clone.setImageWidth(bounds.getWidth() & 0xFFFFFFFFL);
            clone.setImageLength(bounds.getHeight() & 0xFFFFFFFFL);
            // 0xFFFFFFFF means one strip, so a 480-row region gets 480 rows per strip.
            clone.setRowsPerStrip(((clone.getRowsPerStrip() & 0xFFFFFFFFL) == 0xFFFFFFFFL) ? bounds.getHeight() & 0xFFFFFFFFL : clone.getRowsPerStrip());
            // 7: JPEG compression; 530: YCbCrSubsampling tag; 284: PlanarConfiguration tag
            if (clone.getCompression() == 7) {
                // JPEG-compressed output is always a single strip spanning the full height.
                clone.setRowsPerStrip(bounds.getHeight() & 0xFFFFFFFFL);
                if (clone.getPhotometric() == 6) {
                    if (!clone.hasTag(530)) {
                        clone.setYCbCrSubsampling(new int[]{2, 2});
                    }
                } else if (!clone.hasTag(530)) {
                    clone.setYCbCrSubsampling(new int[]{1, 1});
                }

                if (!clone.hasTag(284)) {
                    clone.setPlanarConfig(1);
                }
            }
            // 6: old-style JPEG compression; 513/514: JPEGInterchangeFormat and its length
            if (clone.getCompression() == 6) {
                clone.setRowsPerStrip(bounds.getHeight() & 0xFFFFFFFFL);
                // Both tags start as placeholder zeros so the directory size includes them; their
                // real values are set after encoding.
                TiffLongType jpegInterchangeFormat = new TiffLongType(513);
                jpegInterchangeFormat.setValues(new long[]{0L});
                clone.addTag(jpegInterchangeFormat);
                TiffLongType jpegInterchangeFormatLength = new TiffLongType(514);
                jpegInterchangeFormatLength.setValues(new long[]{0L});
                clone.addTag(jpegInterchangeFormatLength);
            }

            // 6: YCbCr photometric interpretation
            if (clone.getPhotometric() == 6 && !clone.hasTag(530)) {
                // This default also applies to uncompressed and other compressions when the
                // photometric value is 6.
                clone.setYCbCrSubsampling(new int[]{2, 2});
            }

            // Single-entry placeholders make the strip tags exist before the directory is built;
            // real arrays replace them after encoding.
            clone.setStripByteCounts(new long[]{0L});
            clone.setStripOffsets(new long[]{0L});
            // 278: RowsPerStrip tag
            if (!clone.hasTag(278)) {
                // Ensures the rows-per-strip tag is present before tag selection.
                clone.setRowsPerStrip(0xFFFFFFFFL);
            }

            // The tag writer collects the tags for this page. The clone's tag list is then
            // replaced by that collection, which is what the directory is built from.
            TagIdSource tagIdSource = TagSetSelector.select(clone);
            TiffTagWriter tagWriter = PageWriterFactory.create(clone, imageToSave, bounds);
            (new TagWriter(tagWriter, tagIdSource, true)).writeTags(clone);
            clone.setTags(tagWriter.collectTags(false).toArray(new TiffDataType[0]));
            TiffDataType[] subIfd = null;
            TiffDataType[] childrenSegments = null;
            // Secondary and tertiary types from the source tag set are carried into the new
            // directory.
            if (imageSource != null) {
                subIfd = imageSource.getSecondaryTypes();
                childrenSegments = imageSource.getTertiaryTypes();
            }

            TiffDataType[] extensions = null;
            if (clone.getXmpMetadata() != null) {
                // XMP data held in the options takes precedence over the metadata argument.
                metadata = clone.getXmpMetadata();
            }

            if (metadata != null) {
                // 700: XMP tag
                TiffUndefinedType metadataExtension = new TiffUndefinedType(700);
                String xml = metadata.toXml();
                // The XML is stored as an undefined-type tag, encoded with the default charset.
                metadataExtension.setData(Charsets.getDefault().getBytes(xml));
                extensions = new TiffDataType[]{metadataExtension};
            }

            TiffIfd directory = new TiffIfd(clone.getTags(), subIfd, childrenSegments, extensions, clone.isPreferNative());
            // The directory is written later at ifdOffset. Pixel data starts right after it, so an
            // offset of 8 and a size of 200 put the first strip at 208.
            long ifdOffset = writer.getPosition();
            long size = directory.getIfdSize();
            StripWriter2 pixelWriter = createStrips(clone, (ifdOffset + size) & 0xFFFFFFFFL, writer, bounds.getWidth(), bounds.getHeight(), imageToSave.getColorState());
            try {
                // Pixels are read only from the part of the image that overlaps the bounds; an
                // empty overlap writes no pixel data.
                Rectangle2 imageBounds = Rectangle2.intersect(bounds, imageToSave.getBounds());
                ClippedPixelProcessor clipped = new ClippedPixelProcessor(imageToSave, bounds, pixelWriter, imageToSave.getSource(), true);
                try {
                    if (imageBounds.getWidth() > 0 && imageBounds.getHeight() > 0) {
                        // 5: separated (CMYK) photometric interpretation
                        if (imageToSave.isRawDataAvailable()
                                && imageToSave.isCached()
                                && clone.getPhotometric() == 5
                                && imageToSave.getRawDataFormat() != null
                                && (ColorSpace2.isSame(imageToSave.getRawDataFormat(), ColorSpace2.getCmyk40Bpp()) || ColorSpace2.isSame(imageToSave.getRawDataFormat(), ColorSpace2.getCmyk32Bpp()))) {
                            // Raw CMYK path: reads the source as 32-bit CMYK straight into the
                            // strip writer. It covers the overlap of the bounds and the image and
                            // bypasses the clipping processor and the alpha filters. The line size
                            // is channels times its width, e.g. 4 × 100 = 400 bytes for a 100-pixel
                            // row.
                            RawDataSettings2 opt = new RawDataSettings2();
                            opt.setPixelFormat(ColorSpace2.getCmyk32Bpp());
                            opt.setLineSize(opt.getPixelFormat().getChannelCount() * imageBounds.getWidth());
                            RawLoader rawLoader = new RawLoader(pixelWriter, opt);
                            imageToSave.loadRawData(imageBounds, opt, rawLoader);
                        } else {
                            // Filters wrap the clipping processor, so rows pass first through the
                            // alpha overlay (when present), then the premultiplied color
                            // replacement, then clipping.
                            PixelSink composedChain = clipped;
                            if (imageToSave.isAlphaPremultiplied()) {
                                composedChain = new ColorReplaceFilter(imageToSave.getTransparentColor().toArgb(), imageToSave.getSettings2().toArgb(), composedChain);
                            }

                            // When the image has alpha but the output stores none, pixels are
                            // overlaid with the options' memory color.
                            if (imageToSave.hasAlpha() && clone.getAlphaStorage() == 0) {
                                composedChain = new ColorOverlay(clone.getMemoryOptions().toArgb(), composedChain);
                            }

                            imageToSave.loadPixels(imageBounds, composedChain);
                        }
                    }
                    // Flushed even when nothing was loaded, before close in the finally block.
                    clipped.flush();
                } finally {
                    clipped.close();
                }
                // The real strip arrays replace the placeholders; for compression 6 these are the
                // shifted copies from OldJpegStripWriter.
                clone.setStripByteCounts(pixelWriter.getStripByteCounts());
                clone.setStripOffsets(pixelWriter.getStripOffsets());
                clone.setRowsPerStrip(pixelWriter.getOffsets().getRowsPerStrip());
                ItemList<TiffDataType> outs = new ItemList<TiffDataType>();
                // 278: RowsPerStrip, 279: StripByteCounts, 273: StripOffsets
                outs.addItem(clone.getTag(278));
                outs.addItem(clone.getTag(279));
                outs.addItem(clone.getTag(273));
                if (clone.getCompression() == 6) {
                    // The interchange format starts at the beginning of pixel data. Its length
                    // spans to the end of the first strip: with 208, a first offset of 808 and a
                    // count of 4400, it is 600 + 4400 = 5000 bytes.
                    long buflen = (ifdOffset + size) & 0xFFFFFFFFL;
                    TiffLongType offset = TypeHelper.as(clone.getTag(513), TiffLongType.class);
                    if (offset != null && offset.getValues() != null) {
                        offset.getValues()[0] = buflen;
                    }

                    TiffLongType byteCount = TypeHelper.as(clone.getTag(514), TiffLongType.class);
                    if (byteCount != null && byteCount.getValues() != null) {
                        byteCount.getValues()[0] = (((clone.getStripOffsets()[0] & 0xFFFFFFFFL) - (buflen & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (clone.getStripByteCounts()[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    }

                    outs.addItem(offset);
                    outs.addItem(byteCount);
                }

                // Only the strip tags, plus the JPEG interchange tags for compression 6, are
                // replaced in the already-sized directory.
                directory.replaceTags((TiffDataType[]) outs.toArray(new TiffDataType[0]));
                // syncRoot holds the end of the written pixel data and is passed to writeIfd as
                // the next position.
                long syncRoot = pixelWriter.getOffsets().getPosition();
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(ifdOffset);
                    // The seek and directory write share the lock that strip writes use.
                    directory.writeIfd(writer, syncRoot & 0xFFFFFFFFL, hasMoreFrames);
                }
            } finally {
                // The codec is disposed whether or not writing succeeded.
                pixelWriter.dispose();
            }
        } finally {
            clone.dispose();
        }
    }

    @Override
    public void setColorState(MemoryManager state, boolean available) {
        // A frame tied to a parent takes its color state from that parent, so replacing it is
        // refused.
        if (getParent() != null) {
            throw new NotSupportedException2("Setting a memory manager for an image-related frame is not allowed.");
        }

        super.setColorState(state, available);
    }

    @Override
    public Palette getPalette() {
        // The palette from the options is used only when the base class has none.
        if (super.getPalette() == null && this.getOptions() != null) {
            return this.getOptions().getPalette();
        }
        return super.getPalette();
    }

    @Override
    public boolean trySetPalette(Palette value) {
        // If the base class refuses the palette, it is accepted only when the options already hold
        // one, which is then replaced; otherwise false is returned.
        boolean result = super.trySetPalette(value);
        if (!result) {
            TiffOptions2 options = this.getOptions();
            result = options.getPalette() != null;
            if (result) {
                options.setPalette(value);
            }
        }

        return result;
    }

    /**
     * Clean up managed resources
     */
    @Override
    protected void releaseManagedResources() {
        // Clearing the options makes the resolution accessors fall back to base values afterwards.
        options = null;

        if (ownsFrame) {
            TiffPageDecoder pg = TypeHelper.as(getDecoder(), TiffPageDecoder.class);
            if (pg != null) {
                pg.disposeStream();
            }
        }

        super.releaseManagedResources();
    }

    /**
     * Saves image to specified stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void saveData(OutputSink stream) {
        this.verifyNotDisposed();
        // 18761 (0x4949, "II"): little-endian byte order
        int order = 18761;
        // A parent TiffImage2 decides the byte order; otherwise the default above is used.
        if (TypeHelper.is(this.getParent(), TiffImage2.class)) {
            order = TypeHelper.as(this.getParent(), TiffImage2.class).getByteOrder();
        }

        StreamWrapper tempStream = new StreamWrapper(stream.toInputStream());
        try {
            TiffStreamWriter writer = TiffStreamFactory2.createWriter(tempStream, order);
            // Always writes with hasMoreFrames set to true, using this frame's own options, tag
            // set, metadata and bounds.
            TiffFrame2.writeFrame(this, writer, true, this.options, this.imageSource, this.metadata, this.getBounds());
        } finally {
            tempStream.dispose();
        }

    }

    @Override
    public void setPixel(int x, int y, int argb) {
        // The change notification sits in the outer finally, so listeners hear of it even when
        // plotting throws.
        try {
            synchronized (syncRoot) {
                try {
                    // A delegate plotter takes the pixel when one is set; otherwise the pixel is
                    // changed without notification, and notification happens once below.
                    Plotter plotter = this.getDelegate();
                    if (plotter != null) {
                        plotter.plot(x, y, argb);
                    } else {
                        this.changeWithoutNotify(x, y, argb);
                    }
                    this.setInitialized(true);
                } finally {
                    this.setInitialized(true);
                }
            }
        } finally {
            notifyChanged(true);
        }
    }

    /**
     * Sets the size of the this image object to the specified values.
     *
     * @param width  The width of the object.
     * @param height The height of the object.
     */
    @Override
    protected void setSize(int width, int height) {
        // Only the stored dimensions change; no pixel data is resized here.
        this.width = width;
        this.height = height;
        this.setInitialized(true);
    }

    /**
     * Initializes this frame with the specified source image.
     *
     * @param source The source image.
     */
    private void initialize(ImageWrapper source, TiffOptions2 options) {
        // Width and height come from the source image's getMin and getMax. The frame shares the
        // source's pixel source rather than copying it.
        this.setParent(source);
        this.options = options;
        this.width = source.getImage().getMin();
        this.height = source.getImage().getMax();
        this.setSource(source.getImage().getSource());
        // Only a TiffImage2 source provides the active frame's tag set and XMP data; other sources
        // leave them unset.
        TiffImage2 tiffImage = TypeHelper.as(source.getImage(), TiffImage2.class);
        if (tiffImage != null) {
            this.imageSource = tiffImage.getActiveFrameInfo();
            this.metadata = tiffImage.getXmpData();
        }

    }

    /**
     * Paired with StripOffsets.create: compression 6 gets an OldJpegStripWriter over a buffering
     * JpegStripWriter, and all other compressions get plain strip writing.
     */
    private static StripWriter2 createStrips(TiffOptions2 options, long position, TiffStreamWriter writer, int width, int height, MemoryManager colorState) {
        StripWriter2 pixelWriter;
        if (options.getCompression() == 6) {
            pixelWriter = new OldJpegStripWriter(options, position, writer, width, height, colorState);
        } else {
            pixelWriter = new StripWriter2(options, position, writer, width, height, colorState);
        }
        return pixelWriter;
    }
}
