/*
 * Writes a raster image as TIFF pixel data plus its image file directory (IFD). decode works on a
 * copy of the options, adjusts strip and compression settings to the window, and builds tags and
 * an IFD whose size decides where pixel data starts. Pixel rows then flow from the image through a
 * sink into CodecRasterLoader, whose codec encodes them into a StripLayout. The layout writes the
 * bytes after the IFD and records each strip's offset and byte count. Last, the strip tags in the
 * IFD are replaced and the IFD is written back at its saved position, under the same writer lock
 * the layout uses.
 */
package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.bytes2.ByteOrderFactory;
import com.belvovio.viewer.internal.lib.imaging.port.core.binaryio.IArbitraryDataWriter;
import com.belvovio.viewer.internal.bundled.imaging.library.core.tiffpages.CodecFactory;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.lib.imaging.port.core.exif.ExifReader;
import com.belvovio.viewer.internal.tls.factory.HandlerFactory;
import com.belvovio.viewer.internal.tls.factory.ProcessorFactory;
import com.belvovio.viewer.internal.engine.imaging.core.formats.ids.IdSource;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.PaletteSource;
import com.belvovio.viewer.internal.imaging.raster3.DisposableObject2;
import com.belvovio.viewer.internal.imaging.raster3.InterlacedRasterSink;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.imaging.raster3.RasterLoadOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.ReplacingColorMapper;
import com.belvovio.viewer.internal.imaging.raster3.StreamCacheRegistry;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.imaging.raster3.TintFilter;
import com.belvovio.viewer.internal.lib.imaging.port.core.recordloading.ExifIfdRecordLoader;
import com.belvovio.viewer.internal.lib.imaging.port.core.sinks.ChunkProcessor;
import com.belvovio.viewer.internal.lib.imaging.port.core.sinks.FlushableSink;
import com.belvovio.viewer.internal.lib.imaging.port.core.sinks.IntRowSink;
import com.belvovio.viewer.internal.lib.imaging.port.core.sinks.PixelSink;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.lib.imaging.system.components.tiff.TiffTagWriter;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff.values.ULongArrayValue;
import com.belvovio.viewer.internal.tiff.values.UndefinedValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.lib.imaging.port.runtime.helpers.StringExtensions;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.lib.imaging.port.system.ArgumentNullException3;
import com.belvovio.viewer.internal.lib.imaging.port.system.FontFormatException2;

public class RasterLoader extends RasterLoadOptions {

    /**
     * Set to null by releaseManagedResources; getOptions checks for disposal before returning it.
     */
    private TiffOptions2 options;
    private int height;
    private int width;
    /**
     * readPixels passes these two fields to decode: the palette supplies primary and secondary IFD
     * entries, and the provider's name becomes tag 700.
     */
    private PaletteSource paletteSource;
    private ImageNameProvider nameProvider;

    /**
     * Unlike the private constructor used by create, this one never installs a ChunkProcessor.
     */
    public RasterLoader(TiffOptions2 options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;

    }

    private RasterLoader(TiffOptions2 options, int width, int height, ChunkProcessor chunkProcessor) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
        if (chunkProcessor != null) {
            setProcessor(chunkProcessor);
        }
    }

    @Override
    public ArgbColor getDefaultColor() {
        return getOptions().getIfdOptions();
    }

    @Override
    public boolean isPremultiplied() {
        // Extra samples of 1 make both this and isEmptyRegion true; any other nonzero value makes
        // only this one true.
        return getOptions().hasExtraSamples() && getOptions().getExtraSamples() != 0;
    }

    @Override
    public boolean isEmptyRegion() {
        return getOptions().hasExtraSamples() && getOptions().getExtraSamples() == 1;
    }

    @Override
    public ImageNameProvider createMetadataContainer() {
        return nameProvider;
    }

    @Override
    public void setMetadata(ImageNameProvider nameProvider) {
        this.nameProvider = nameProvider;
    }

    /**
     * The width, height and palette getters skip the disposal check; only this one performs it.
     */
    public final TiffOptions2 getOptions() {
        ensureNotDisposed();
        return options;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public final PaletteSource getPaletteSource() {
        return paletteSource;
    }

    public final void setPaletteSource(PaletteSource value) {
        paletteSource = value;
    }

    public static RasterLoader create(TiffOptions2 options, int width, int height, ChunkProcessor chunkProcessor) {
        return new RasterLoader(options, width, height, chunkProcessor);
    }


    /**
     * The caller's options are locked only while they are copied, and every later change goes to
     * the clone, which the outer finally disposes. The window may be replaced by the image bounds,
     * and writer must be positioned where the IFD belongs.
     */
    public static void decode(RasterImage3 rasterImage, IArbitraryDataWriter writer, boolean clearBuffers, TiffOptions2 options, PaletteSource paletteSource, ImageNameProvider nameProvider, IntRect window) {
        TiffOptions2 optionsClone;
        synchronized (options) {
            optionsClone = new TiffOptions2(options);
        }
        try {
            {
                optionsClone.releaseResources();
                // An empty window is filled from the image bounds, so the whole image is written.
                if (window.isEmpty()) {
                    rasterImage.getBounds().copyTo(window);
                }
                // The mask widens int to an unsigned 32-bit long, so a width of -1 would become
                // 4294967295.
                optionsClone.setImageWidth(window.getWidth() & 0xFFFFFFFFL);
                optionsClone.setImageLength(window.getHeight() & 0xFFFFFFFFL);
                // The all-ones 32-bit value is treated as a sentinel and replaced by the window
                // height, which gives one strip.
                optionsClone.setRowsPerStrip(optionsClone.getRowsPerStrip() == 4294967295L
                        ? window.getHeight() & 0xFFFFFFFFL
                        : optionsClone.getRowsPerStrip());

                // Compression 7 forces a single strip. Unless tag 530 is already present,
                // subsampling defaults to 2x2 when photometric is 6 and 1x1 otherwise, and planar
                // configuration defaults to 1 unless tag 284 exists.
                if (optionsClone.getCompression() == 7) {
                    optionsClone.setRowsPerStrip(window.getHeight() & 0xFFFFFFFFL);
                    if (optionsClone.getPhotometricInterpretation() == 6) {
                        if (!optionsClone.hasTag(530)) {
                            optionsClone.setYCbCrSubsampling(new int[] {2, 2});
                        }
                    } else if (!optionsClone.hasTag(530)) {
                        optionsClone.setYCbCrSubsampling(new int[] {1, 1});
                    }

                    if (!optionsClone.hasTag(284)) {
                        optionsClone.setPlanarConfiguration(1);
                    }
                }

                // Compression 6 also uses one strip and adds tags 513 and 514 with a zero
                // placeholder; they are filled in after encoding, once real offsets are known.
                if (optionsClone.getCompression() == 6) {
                    optionsClone.setRowsPerStrip(window.getHeight() & 0xFFFFFFFFL);

                    ULongArrayValue tag = new ULongArrayValue(513);
                    tag.setValues(new long[] {0L});
                    optionsClone.addTag(tag);

                    tag = new ULongArrayValue(514);
                    tag.setValues(new long[] {0L});
                    optionsClone.addTag(tag);
                }

                // This check applies to every compression, not only 7.
                if (optionsClone.getPhotometricInterpretation() == 6 && !optionsClone.hasTag(530)) {
                    optionsClone.setYCbCrSubsampling(new int[] {2, 2});
                }

                // Single zero placeholders keep the arrays defined until the codec loader reports
                // the real values.
                optionsClone.setStripByteCounts(new long[] {0L});
                optionsClone.setStripOffsets(new long[] {0L});

                // Without tag 278 the sentinel returns here, even after the compression branches
                // set the window height. StripLayout then computes one strip, e.g. 100 /
                // 4294967295 = 0 plus one for the remainder.
                if (!optionsClone.hasTag(278)) {
                    optionsClone.setRowsPerStrip(4294967295L);
                }
                IdSource idsource = ProcessorFactory.create(optionsClone);
                ExifIfdRecordLoader loader = HandlerFactory.createHandler(optionsClone, rasterImage, window.copy());
                final TiffTagWriter tiffTagWriter = new TiffTagWriter(loader, idsource, true);

                // The writer emits the clone's tags into the loader, and the records it collects
                // become the clone's whole tag set, which the IFD is built from.
                tiffTagWriter.writeTags(optionsClone);
                optionsClone.setTags(loader.collectRecords(false).toArray(new TiffDataType2[0]));

                // A null palette source leaves both entry arrays null.
                TiffDataType2[] colorMap = null;
                TiffDataType2[] extraEntries = null;
                if (null != paletteSource) {
                    colorMap = paletteSource.getPrimaryEntries();
                    extraEntries = paletteSource.getSecondaryEntries();
                }
                TiffDataType2[] documentEntries = null;
                if (null != nameProvider) {
                    UndefinedValue dtype = new UndefinedValue(700);
                    String name = nameProvider.getName();
                    // The name is encoded with the default encoding into an undefined-type entry.
                    dtype.setValues(Encoding3.getDefault().getBytes(name));
                    documentEntries = new TiffDataType2[] {dtype};
                }


                final TiffIfd ifd = new TiffIfd(optionsClone.getTags(), colorMap, extraEntries, documentEntries);
                final long position = writer.getPosition();
                // Pixel data starts just past the IFD, e.g. position 8 plus IFD size 200 gives
                // 208. The addition happens before the mask.
                final long issue6558 = position + ifd.getIfdSize() & 0xFFFFFFFFL;
                final CodecRasterLoader codecRasterLoader = createLoader(optionsClone, issue6558, writer, window.getWidth(), window.getHeight());
                try {
                    // An empty intersection skips all pixel processing, but the flush, tag update
                    // and IFD write below still run.
                    final IntRect validWindow = IntRect.intersect(window.copy(), rasterImage.getBounds().copy()).copy();
                    final InterlacedRasterSink interlacedRasterSink = new InterlacedRasterSink(rasterImage, window.copy(), codecRasterLoader, rasterImage.getPalette(), true);
                    try {
                        if (validWindow.getWidth() > 0 && validWindow.getHeight() > 0) {
                            // A ready, cacheable CMYK image with photometric 5 is copied as raw
                            // bytes through RawSink instead of as int rows.
                            if (rasterImage.isReady() && rasterImage.isCacheable()
                                    && optionsClone.getPhotometricInterpretation() == 5
                                    && rasterImage.getPixelFormat() != null && (PixelFormat2.equalFormats(rasterImage.getPixelFormat(), PixelFormat2.getCmyk5Channel()) || PixelFormat2.equalFormats(rasterImage.getPixelFormat(), PixelFormat2.getCmyk()))) {
                                RasterSettings settings = new RasterSettings();
                                settings.setPixelFormat(PixelFormat2.getCmyk());
                                // Channel count times window width, e.g. 4 channels and width 100
                                // give 400.
                                settings.setBitsPerPixel(settings.getPixelFormat().getChannelCount() * validWindow.getWidth());

                                RawSink rawSink = new RawSink(codecRasterLoader, settings);
                                rasterImage.process(validWindow.copy(), settings, rawSink);
                            } else {
                                // Int rows go to the interlaced sink, which may be wrapped twice:
                                // first by a color replacement for empty regions, then by a tint
                                // for premultiplied images when the clone has no extra samples.
                                // The outermost wrapper sees rows first.
                                IntRowSink sink = interlacedRasterSink;
                                if (rasterImage.isEmptyRegion()) {
                                    sink = new ReplacingColorMapper(rasterImage.getDefaultColor2().toArgb(), rasterImage.getDefaultColor().toArgb(), sink);
                                }

                                if (rasterImage.isPremultiplied() && optionsClone.getExtraSamples() == 0) {
                                    sink = new TintFilter(optionsClone.getIfdOptions().toArgb(), sink);
                                }

                                rasterImage.processWith(validWindow.copy(), sink);
                            }
                        }

                        // Pending rows are pushed to the codec before the sink is disposed, so the
                        // strip arrays read below are complete.
                        interlacedRasterSink.flushPending();
                    } finally {
                        if (interlacedRasterSink != null) {
                            interlacedRasterSink.dispose();
                        }
                    }

                    // These now hold real values. For compression 6 they come from OldJpegLoader's
                    // shifted first strip.
                    optionsClone.setStripByteCounts(codecRasterLoader.getStripByteCounts());
                    optionsClone.setStripOffsets(codecRasterLoader.getStripOffsets());
                    optionsClone.setRowsPerStrip(codecRasterLoader.getLayout().getRowsPerStrip());

                    // Only these strip tags, plus 513 and 514 for compression 6, are replaced in
                    // the IFD that was already sized, so the data offset computed earlier stays
                    // valid.
                    ItemList<TiffDataType2> tags = new ItemList<TiffDataType2>();
                    tags.addItem(optionsClone.getTag(278));
                    tags.addItem(optionsClone.getTag(279));
                    tags.addItem(optionsClone.getTag(273));
                    if (optionsClone.getCompression() == 6) {
                        // Same value as the data start passed to createLoader.
                        long offset = position + ifd.getIfdSize() & 0xFFFFFFFFL;

                        ULongArrayValue jpegInterchangeFormatTag = TypeUtil.<ULongArrayValue>cast(optionsClone.getTag(513), ULongArrayValue.class);
                        if (null != jpegInterchangeFormatTag && jpegInterchangeFormatTag.getValues() != null) {
                            jpegInterchangeFormatTag.getValues()[0] = offset;
                        }
                        ULongArrayValue jpegInterchangeFormatLengthTag = TypeUtil.<ULongArrayValue>cast(optionsClone.getTag(514), ULongArrayValue.class);
                        if (null != jpegInterchangeFormatLengthTag && jpegInterchangeFormatLengthTag.getValues() != null) {
                            // Length = (first strip offset - data start) + first byte count. With
                            // start 208, shifted offset 808 and count 900 this is 600 + 900 =
                            // 1500, which spans everything written for the first strip.
                            jpegInterchangeFormatLengthTag.getValues()[0] = ((optionsClone.getStripOffsets()[0] & 0xFFFFFFFFL) - (offset & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (optionsClone.getStripByteCounts()[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                        }

                        tags.addItem(jpegInterchangeFormatTag);
                        tags.addItem(jpegInterchangeFormatLengthTag);
                    }

                    ifd.replaceEntries(tags.toArray(new TiffDataType2[0]));

                    // The layout's current offset is the end of all written pixel data and is
                    // passed to the IFD write.
                    final long imageBlobSize = codecRasterLoader.getLayout().getNextOffset();

                    // Seek and write share the lock used by StripLayout.writeBytes, so the two
                    // position-then-write pairs never interleave.
                    synchronized (writer.getLock()) {
                        writer.setPosition(position);
                        ifd.write(writer, imageBlobSize & 0xFFFFFFFFL, clearBuffers);
                    }

                } finally {
                    // Runs even when encoding throws, so the codec is always released.
                    if (codecRasterLoader != null) {
                        codecRasterLoader.dispose();
                    }
                }
            }
        } finally {
            if (optionsClone != null) {
                optionsClone.dispose();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        options = null;
        super.releaseManagedResources();
    }

    @Override
    protected void readPixels(AsyncStream stream) {
        // The byte order defaults to the code in the comment above unless the parent is a
        // TiffMultiFrame. decode receives clearBuffers true, the full bounds and a sub-range
        // wrapper that is disposed afterwards.
        ensureNotDisposed();

        // "II": little-endian byte order
        int format_code = 18761;
        if (TypeUtil.isInstance(getParent(), TiffMultiFrame.class)) {
            format_code = TypeUtil.<TiffMultiFrame>cast(this.getParent(), TiffMultiFrame.class).getFormatCode();
        }
        SubRangeStream subStream = new SubRangeStream(stream);
        try {
            decode(this, ByteOrderFactory.createStreamWriter(subStream, format_code), true, options, paletteSource, createMetadataContainer(), getBounds().copy());
        } finally {
            if (subStream != null) {
                subStream.dispose();
            }
        }
    }

    @Override
    protected void resizeOutput(int width, int height) {
        // Only the stored size changes; the options keep their old image dimensions.
        this.width = width;
        this.height = height;
        setLoaded(true);
    }

    /**
     * Compression 6 gets the loader that shifts its first strip past the parsed marker; every
     * other code uses the plain loader.
     */
    static protected CodecRasterLoader createLoader(TiffOptions2 options, long offset, IArbitraryDataWriter writer, int width, int height) {
        CodecRasterLoader codecLoader = null;
        switch (options.getCompression()) {
            case 6:
                codecLoader = new OldJpegLoader(options, offset, writer, width, height);
                break;
            default:
                codecLoader = new CodecRasterLoader(options, offset, writer, width, height);
                break;
        }
        return codecLoader;
    }

    /**
     * Forwards byte rows to CodecRasterLoader.processBytes. decode always builds it with CMYK
     * settings, so the format check passes on that path.
     */
    private static class RawSink implements PixelSink {

        private final CodecRasterLoader loader;
        private final RasterSettings settings;

        public RawSink(CodecRasterLoader loader, RasterSettings settings) {
            this.loader = loader;
            this.settings = settings;
        }

        @Override
        public final void pushPixels(IntRect window, byte[] buffer, IntPoint startPoint, IntPoint endPoint) {
            // No render state is available from this callback, so null is passed on.
            pushChecked(window.copy(), buffer, startPoint.copy(), endPoint.copy(), null);
        }

        public final void pushChecked(IntRect window, byte[] buffer, IntPoint startPoint, IntPoint endPoint,
                RenderState state) {
            if (!PixelFormat2.equalFormats(settings.getPixelFormat(), PixelFormat2.getCmyk()) && !PixelFormat2
                    .equalFormats(settings.getPixelFormat(), PixelFormat2.getCmyk5Channel())) {
                throw new FontFormatException2(StringExtensions.format(
                        "PixelDataFormat {0} not supported the raw loader", settings.getPixelFormat()));
            }
            this.loader.processBytes(window.copy(), buffer, settings, startPoint.copy(), endPoint.copy());
        }
    }

    /**
     * Reports the first strip as starting further on and shorter by readJpegValue. With layout
     * offset 208, count 1500 and value 600, the results are 808 and 900. Both getters copy the
     * layout arrays, so the layout itself is left unchanged.
     */
    private static class OldJpegLoader extends CodecRasterLoader {

        private boolean valueLoaded = false;
        private int jpegValue = -1;

        public OldJpegLoader(TiffOptions2 options, long offset, IArbitraryDataWriter writer, int width, int height) {
            super(options, offset, writer, width, height);
        }

        @Override
        public long[] getStripOffsets() {
            long[] result = new long[getLayout().getStripOffsets().length];
            SystemArray.copyLongs(getLayout().getStripOffsets(), 0, result, 0, result.length);
            result[0] = ((result[0] & 0xFFFFFFFFL) + (readJpegValue() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            return result;
        }

        @Override
        public long[] getStripByteCounts() {
            long[] result = new long[getLayout().getStripByteCounts().length];
            SystemArray.copyLongs(getLayout().getStripByteCounts(), 0, result, 0, result.length);
            result[0] = ((result[0] & 0xFFFFFFFFL) - (readJpegValue() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            return result;
        }

        /**
         * Parses the bytes buffered by StreamedStripLayout and caches the first position found for
         * marker byte -38. When no marker is found or the layout is not streamed, it returns -1
         * uncached, so the next call parses again.
         */
        private int readJpegValue() {
            if (!valueLoaded) {
                try {
                    StreamedStripLayout layout = TypeUtil.<StreamedStripLayout>cast(getLayout(), StreamedStripLayout.class);
                    if (layout != null) {
                        final ExifReader exifReader = new ExifReader();
                        // The buffered stream has been written to its end, so it is rewound before
                        // parsing.
                        layout.getStream().setPosition(0L);
                        SubRangeStream subRangeStream = null;
                        try {
                            subRangeStream = new SubRangeStream(layout.getStream());
                            // Only the reader's marker list is needed; the decoded image is
                            // disposed right away.
                            Disposable image = (JpegImage2) exifReader.readImage(subRangeStream, null);
                            try {
                                ItemList<Integer> jpegMarkers = ExifReader.findMarkers((byte) -38, exifReader.getMarkers());
                                if (jpegMarkers != null && jpegMarkers.size() != 0) {
                                    this.jpegValue = jpegMarkers.get_Item(0);
                                    valueLoaded = true;
                                }

                            } finally {
                                if (image != null) {
                                    image.dispose();
                                }
                            }

                        } finally {
                            StreamCacheRegistry.getInstance().disposeIfUnused(subRangeStream);
                        }

                    }
                } catch (RuntimeException ex) {
                    // Any runtime failure while parsing is rethrown with the old-style JPEG
                    // context attached.
                    throw new XmpRuntimeException("Failed to load JPEG image with old-style compression", ex);
                }
            }


            return jpegValue;
        }
    }

    /**
     * Acts as the int-row sink that feeds the codec. Image length comes from the codec, and rows
     * per strip from the options. The layout's clearBuffers flag is true only for fill order 2, in
     * which case StripLayout.writeBytes passes each buffer to TiffValueBase.clearBytes before
     * writing.
     */
    static protected class CodecRasterLoader extends DisposableObject2 implements IntRowSink {

        private final StripLayout layout;
        private TiffArrayType codec;

        public CodecRasterLoader(TiffOptions2 options, long offset, IArbitraryDataWriter writer, int width, int height) {

            codec = CodecFactory.createCodec(options, width, height);
            final long rowsPerStrip = options.getRowsPerStrip();
            layout = StripLayout.createLayout(options, writer, offset, codec.getImageLength() & 0xFFFFFFFFL, rowsPerStrip,
                    codec.getOptions().getFillOrder() == 2);
        }

        public long[] getStripOffsets() {
            return layout.getStripOffsets();
        }

        public long[] getStripByteCounts() {
            return layout.getStripByteCounts();
        }

        public final StripLayout getLayout() {
            return layout;
        }

        @Override
        public final void processInts(IntRect window, int[] buffer, IntPoint startPoint, IntPoint endPoint) {
            try {
                codec.readInts(buffer, window.copy(), layout);
            } catch (OutOfMemoryError ex) {
                throw new XmpRuntimeException("Fatal error", ex);
            }
        }

        public final void processBytes(IntRect window, byte[] buffer, RasterSettings settings, IntPoint startPoint,
                IntPoint endPoint) {
            try {
                codec.readBytes(buffer, window.copy(), layout, settings);
            } catch (OutOfMemoryError ex) {
                throw new XmpRuntimeException("Fatal error", ex);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // The codec is disposed and dropped only when it is Disposable.
            final Disposable disposableCodec = TypeUtil.<Disposable>cast(codec, Disposable.class);
            if (disposableCodec != null) {
                disposableCodec.dispose();
                codec = null;
            }

            super.releaseManagedResources();
        }
    }

    /**
     * Writes through to the writer like its parent and also keeps every byte in an in-memory
     * stream, which OldJpegLoader parses to find its marker.
     */
    private static class StreamedStripLayout extends StripLayout {

        private final BufferStream stream = new BufferStream();

        public StreamedStripLayout(TiffOptions2 options, IArbitraryDataWriter writer, long offset, long imageLength,
                long rowsPerStrip, boolean clearBuffers) {
            super(options, writer, offset, imageLength, rowsPerStrip, clearBuffers);
        }

        final AsyncStream getStream() {
            return stream;
        }

        @Override
        public final void writeBytes(byte[] buffer, int count) {
            super.writeBytes(buffer, count);
            stream.write(buffer, 0, count);
        }
    }

    /**
     * Writes strip bytes sequentially from a start offset and records each strip's offset and byte
     * count. Strips close on flush or setLevel, based on a row counter. All offsets and counts
     * wrap at 32 bits.
     */
    static public class StripLayout implements FlushableSink {

        private final IArbitraryDataWriter writer;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long imageLength;
        private final boolean clearBuffers;
        private long currentOffset;
        private long rowCount;
        private long stripIndex;

        private long stripByteCount;

        public StripLayout(TiffOptions2 options, IArbitraryDataWriter writer, long offset, long imageLength,
                long rowsPerStrip, boolean clearBuffers) {
            this.clearBuffers = clearBuffers;
            this.writer = writer;
            this.currentOffset = offset;
            // Zero rows per strip means the whole image is a single strip.
            if ((rowsPerStrip & 0xFFFFFFFFL) == 0) {
                rowsPerStrip = imageLength;
            }
            this.rowsPerStrip = rowsPerStrip;
            // Ceiling division: 100 rows at 16 per strip gives 6, plus one for the 4-row
            // remainder, so 7 strips.
            long stripCount = (imageLength & 0xFFFFFFFFL) / (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            if (((imageLength & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0) {
                stripCount += 1;
            }
            // Any planar configuration other than 1 stores a separate strip set per sample, e.g. 7
            // strips times 3 samples gives 21.
            long stripsCount = options.getPlanarConfiguration() == 1 ? stripCount
                    : (stripCount & 0xFFFFFFFFL) * (options.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
            this.stripOffsets = new long[(int) (stripsCount & 0xFFFFFFFFL)];
            this.stripByteCounts = new long[(int) (stripsCount & 0xFFFFFFFFL)];
            // Later strip offsets are filled in by flush or setLevel as each strip closes.
            this.stripOffsets[0] = offset;
            this.imageLength = imageLength;
        }

        public final long[] getStripOffsets() {
            return stripOffsets;
        }

        public final long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public final long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public final long getNextOffset() {
            return currentOffset;
        }

        static StripLayout createLayout(TiffOptions2 options, IArbitraryDataWriter writer, long offset,
                long imageLength, long rowsPerStrip, boolean clearBuffers) {
            StripLayout layout = null;
            switch (options.getCompression()) {
                case 6:
                    layout = new StreamedStripLayout(options, writer, offset, imageLength, rowsPerStrip, clearBuffers);
                    break;
                default:
                    layout = new StripLayout(options, writer, offset, imageLength, rowsPerStrip, clearBuffers);
                    break;
            }
            return layout;
        }

        @Override
        public void writeBytes(byte[] buffer, int count) {
            if (clearBuffers) {
                TiffValueBase.clearBytes(buffer, 0, count);
            }
            // Seek and write stay together under the writer's lock, which decode also takes when
            // writing the IFD.
            synchronized (writer.getLock()) {
                writer.setPosition(currentOffset & 0xFFFFFFFFL);
                writer.writeBytes(buffer, 0, count);
            }
            // Both the file offset and the open strip's byte count advance by the bytes written.
            currentOffset = ((currentOffset & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            stripByteCount = ((stripByteCount & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        }

        @Override
        public final void flush() {
            // Counts one row. A strip closes at a multiple of rows per strip or at the image
            // length, e.g. with 100 rows and 16 per strip it closes at 16, 32, ..., 96 and at 100.
            // The next strip's offset is recorded unless the last index has been reached.
            rowCount += 1;
            if (((rowCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 || ((rowCount & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                stripByteCounts[(int) (stripIndex++)] = stripByteCount;
                if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length) {
                    stripOffsets[(int) (stripIndex)] = currentOffset;
                }

                stripByteCount = 0;
            }
        }

        @Override
        public final void setLevel(int level) {
            // Adds several rows at once and tests only the new total, e.g. a count of 10 plus a
            // level of 6 reaches 16 and closes a strip.
            rowCount = ((rowCount & 0xFFFFFFFFL) + (level & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            if (((rowCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 || ((rowCount & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                stripByteCounts[(int) (stripIndex++)] = stripByteCount;
                if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length) {
                    stripOffsets[(int) (stripIndex)] = currentOffset;
                }
                stripByteCount = 0;
            }
        }
    }
}
