/*
 * Writes one TIFF page to a shared DataWriter: an IFD (image file directory) first, then the image
 * data as strips, then the IFD again with the real strip positions. renderPage copies the caller's
 * options and fills in defaults that depend on the compression type. It reserves space for the IFD
 * and streams rows through a TileRenderer, whose StripLayout records each strip's offset and byte
 * length. It then seeks back and writes the completed IFD. PageRenderer itself holds the options,
 * size, XMP packet and tag tables of one frame, and runs renderPage when a stream is attached to
 * it.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TagTables;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders.JpegLoader2;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.tiff.tags2.TiffTag;
import com.belvovio.viewer.internal.core.lib.base.imaging.codecs.DecoderFactory;
import com.belvovio.viewer.internal.core.lib.base.imaging.codecs.TransformFactory;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import com.belvovio.viewer.internal.c.a.a.c.imaging.TiffTagProcessor;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.text.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.color.AbstractRowProcessor;
import com.belvovio.viewer.internal.imaging.color.DisposableBase;
import com.belvovio.viewer.internal.imaging.color.InterlacedRowProcessor;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.ReplacingSink;
import com.belvovio.viewer.internal.imaging.color.StreamSyncRegistry;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.color.TintFilter;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.render.callbacks.StreamWriter2;
import com.belvovio.viewer.internal.tags2.TypeIdProvider;
import com.belvovio.viewer.internal.tiff.CodecFactory;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.tiff.io.ImageDataFactory;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.tiff.tagvalues.ByteArrayValue;
import com.belvovio.viewer.internal.tiff.tagvalues.LongTagValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;

/**
 * Кадр TIFF, который записывает свои данные изображения в поток.
 */
public class PageRenderer extends AbstractRowProcessor {

    /**
     * Returned by getOptions, which checks for disposal first; onDispose nulls it.
     */
    private TiffOptions2 options; // параметры TIFF этого изображения

    /**
     * Returned by createHandle and passed to renderPage as the XMP packet written into the IFD.
     */
    private XmpMetadataPacket target; // XMP-метаданные кадра
    private int height;

    /**
     * Получение таблиц тегов, передаваемых при записи IFD.
     *
     * @return таблицы тегов.
     */
    public final TagTables getCache() {
        return cache;
    }

    public final void setCache(TagTables cache) {
        this.cache = cache;
    }

    /**
     * Получение ширины изображения.
     *
     * @return целочисленное значение ширины.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Supplies the two extra tag tables that renderPage hands to IfdWriter alongside the page's
     * own tags.
     */
    private TagTables cache;
    private int width;

    /**
     * Создаёт изображение с заданными параметрами и размерами.
     *
     * @param options {@link TiffOptions2} для записи данных в изображении.
     * @param width   Ширина изображения.
     * @param height  Высота изображения.
     */
    public PageRenderer(TiffOptions2 options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Same as the public constructor, but also passes a non-null consumer to setHandle; it is
     * reachable only through the static create method.
     */
    private PageRenderer(TiffOptions2 options, int width, int height, PathConsumer consumer) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
        if (consumer != null) {
            setHandle(consumer);
        }
    }

    @Override
    public ArgbColor getDefaultInfo() {
        return getOptions().getCompression();
    }

    @Override
    public boolean hasAlpha() {
        // Any nonzero extra-samples value counts as alpha; isPaged below is true only for the
        // value 1.
        return getOptions().hasExtraSamples() && getOptions().getExtraSamples() != 0;
    }

    @Override
    public boolean isPaged() {
        return getOptions().hasExtraSamples() && getOptions().getExtraSamples() == 1;
    }

    @Override
    public XmpMetadataPacket createHandle() {
        return target;
    }

    @Override
    public void setHandle(XmpMetadataPacket target) {
        this.target = target;
    }

    /**
     * Получение параметров {@link TiffOptions2} этого изображения.
     *
     * @return параметры TIFF.
     */
    public final TiffOptions2 getOptions() {
        // Throws once the object is disposed, so every method reading options through here fails
        // after dispose.
        checkNotDisposed();
        return options;
    }

    /**
     * Получение высоты изображения.
     *
     * @return целочисленное значение высоты.
     */
    @Override
    public int getHeight() {
        return height;
    }

    public static PageRenderer create(TiffOptions2 options, int width, int height, PathConsumer consumer) {
        return new PageRenderer(options, width, height, consumer);
    }

    /**
     * Записывает IFD и данные полос изображения в {@code writer}.
     */
    public static void renderPage(RasterImage2 image, DataWriter writer, boolean isLast, TiffOptions2 options, TagTables tagTables, XmpMetadataPacket xmpPacket, Rectangle2 bounds) {
        // The caller's options may be shared across pages. A copy is taken while holding the
        // source's monitor, all changes below go to the copy, and the copy is disposed in the
        // outer finally.
        TiffOptions2 sourceOptions = options;
        synchronized (sourceOptions) {
            options = new TiffOptions2(sourceOptions);
        }
        try {
            options.validate();
            // When the bounds need clipping, the image's own bounds rectangle is clipped to them
            // before the width and length are taken from bounds.
            if (bounds.needsClip())
                image.getBounds().clipTo(bounds);
            // Masking with 0xffffffffL stores the int size as an unsigned 32-bit value.
            options.setImageWidth(bounds.getWidth() & 0xffffffffL);
            options.setImageLength(bounds.getHeight() & 0xffffffffL);
            // A stored rows-per-strip of 4294967295 (the largest unsigned 32-bit value) is
            // replaced by the full height, so the page becomes one strip. For example, a height of
            // 100 gives rows per strip 100.
            options.setRowsPerStrip(options.getRowsPerStrip() == 4294967295L ? bounds.getHeight() & 0xffffffffL : options.getRowsPerStrip());
            // Compression type 7 forces a single strip. It defaults tag 530 to 2x2 subsampling
            // when photometric is 6, or to 1x1 otherwise, and defaults planar configuration to 1,
            // in each case only when the tag is missing.
            if (options.getCompressionType() == 7) {
                options.setRowsPerStrip(bounds.getHeight() & 0xffffffffL);
                if (options.getPhotometricInterpretation() == 6) {
                    if (!options.containsTag(530))
                        options.setYCbCrSubsampling(new int[]{2, 2});
                } else if (!options.containsTag(530))
                    options.setYCbCrSubsampling(new int[]{1, 1});
                if (!options.containsTag(284)) {
                    options.setPlanarConfiguration(1);
                }
            }
            // Compression type 6 also forces one strip and adds tags 513 and 514 with zero values.
            // They only reserve IFD space here and are patched after the data is written.
            if (options.getCompressionType() == 6) {
                options.setRowsPerStrip(bounds.getHeight() & 0xffffffffL);
                LongTagValue m1 = new LongTagValue(513);
                m1.setValues(new long[]{0L});
                options.addTag(m1);
                LongTagValue m2 = new LongTagValue(514);
                m2.setValues(new long[]{0L});
                options.addTag(m2);
            }
            if (options.getPhotometricInterpretation() == 6)
                if (!options.containsTag(530))
                    options.setYCbCrSubsampling(new int[]{2, 2});
            // One-entry zero placeholders make the strip tags present while the IFD size is
            // measured; the real arrays are set after rendering.
            options.setStripByteCounts(new long[]{0L});
            options.setStripOffsets(new long[]{0L});
            if (!options.containsTag(278)) {
                options.setRowsPerStrip(4294967295L);
            }
            // The transform and the decoder built from the options and image produce the final tag
            // list. TiffTagProcessor applies its tags to the options, and the decoder's entries
            // then replace the options' tag set.
            TypeIdProvider typeIds = TransformFactory.create(options);
            TiffTag decoder = DecoderFactory.create(options, image, bounds.copy());
            new TiffTagProcessor(decoder, typeIds, true).applyTags(options);
            options.setTags(decoder.getEntries(false).toArray(new TiffTagValue[0]));
            TiffTagValue[] table1 = null;
            TiffTagValue[] table2 = null;
            if (tagTables != null) {
                table1 = tagTables.getTable1();
                table2 = tagTables.getTable2();
            }
            TiffTagValue[] xmpTags = null;
            // The XMP packet is serialized to XML text and encoded with ConnectionState's default
            // encoding into a byte-array value for tag 700.
            if (xmpPacket != null) {
                ByteArrayValue xmpValue = new ByteArrayValue(700);
                String xml = xmpPacket.toXml();
                xmpValue.setBytes(ConnectionState.getDefault().getBytes(xml));
                xmpTags = new TiffTagValue[]{xmpValue};
            }
            IfdWriter ifd = new IfdWriter(options.getTags(), table1, table2, xmpTags);
            // Image data starts right after the space the IFD will take. For example, a writer at
            // position 8 with an IFD size of 300 puts the first strip at 308.
            long startPosition = writer.getPosition();
            long ifdSize = ifd.getByteSize();

            TileRenderer renderer = createRenderer(options, (startPosition + ifdSize) & 0xffffffffL, writer, bounds.getWidth(), bounds.getHeight());
            try {
                // Only the part of bounds that overlaps the image is drawn. An empty overlap skips
                // drawing, but flushRemainder below still runs.
                Rectangle2 clipped = Rectangle2.intersect(bounds.copy(), image.getBounds().copy()).copy();
                InterlacedRowProcessor rowProcessor = new InterlacedRowProcessor(image, bounds.copy(), renderer, image.getColorSpace(), true);
                try {
                    if (!(clipped.getWidth() <= 0 || clipped.getHeight() <= 0)) {
                        // The raw byte path is taken only when the image is empty and enabled,
                        // photometric is 5, and the image's create options are equivalent to one
                        // of the two CMYK formats. Every other case goes through the scanline sink
                        // chain.
                        if (!(image.isEmpty() && image.isEnabled() && options.getPhotometricInterpretation() == 5 && image.createOptions() != null && (PixelFormat2.areEquivalent(image.createOptions(), PixelFormat2.createCmyk5()) || PixelFormat2.areEquivalent(image.createOptions(), PixelFormat2.getCmyk())))) {
                            ScanlineSink scanSink = rowProcessor;
                            // Sinks are stacked so that each wraps the previous one. For a paged
                            // image, ReplacingSink swaps the background ARGB for the default-info
                            // ARGB.
                            if (image.isPaged())
                                scanSink = new ReplacingSink(image.getBackground().getArgb(), image.getDefaultInfo().getArgb(), scanSink);
                            // When the image has alpha but the output declares no extra samples,
                            // pixels pass through TintFilter with the options' colour before
                            // reaching the row processor.
                            if (image.hasAlpha() && options.getExtraSamples() == 0)
                                scanSink = new TintFilter(options.getCompression().getArgb(), scanSink);
                            image.accept(clipped.copy(), scanSink);
                        } else {
                            RenderContext2 renderContext = new RenderContext2();
                            renderContext.setHandler(PixelFormat2.getCmyk());
                            // The offset is the channel count times the clipped width. For a
                            // four-channel format and a width of 200, that is 800.
                            renderContext.setOffset(renderContext.getHandler().getChannelCount() * clipped.getWidth());
                            RawPixelSink sink = new RawPixelSink(renderer, renderContext);
                            image.process(clipped.copy(), renderContext, sink);
                        }
                    }
                    // Pushes out any rows the row processor still holds, so the last strip is
                    // closed before lengths and offsets are read.
                    rowProcessor.flushRemainder();
                } finally {
                    if (rowProcessor != null)
                        rowProcessor.dispose();
                }
                // The renderer now holds the actual strip lengths and offsets. Rows per strip
                // comes from the layout's block size, which equals the total height when the
                // requested value was 0.
                options.setStripByteCounts(renderer.getLengths());
                options.setStripOffsets(renderer.getOffsets());
                options.setRowsPerStrip(renderer.getLayout().getBlockSize());

                // Only the entries whose values changed during writing are replaced in the IFD, so
                // it keeps the size that was reserved at the start.
                ArrayList2<TiffTagValue> tags = new ArrayList2<>();
                tags.add(options.getTag(278));
                tags.add(options.getTag(279));
                tags.add(options.getTag(273));

                // Tag 513 gets the start of the data area, and tag 514 gets the span from there to
                // the end of the first strip. For example, a base of 1000, an adjusted strip
                // offset of 1600 and a count of 4400 give 600 + 4400 = 5000.
                if (options.getCompressionType() == 6) {
                    long stripBase = (startPosition + ifdSize) & 0xffffffffL;

                    // The casts return null when the tag is not a LongTagValue, and the null check
                    // then skips the patch.
                    LongTagValue offsetTag = CharFactory.cast(options.getTag(513), LongTagValue.class);
                    if (offsetTag != null && offsetTag.getValues() != null)
                        offsetTag.getValues()[0] = stripBase;
                    LongTagValue countTag = CharFactory.cast(options.getTag(514), LongTagValue.class);
                    if (countTag != null && countTag.getValues() != null)
                        countTag.getValues()[0] = (((options.getStripOffsets()[0] & 0xffffffffL) - (stripBase & 0xffffffffL)) & 0xffffffffL) + (options.getStripByteCounts()[0] & 0xffffffffL);
                    tags.add(offsetTag);
                    tags.add(countTag);
                }
                ifd.replaceEntries(tags.toArray(new TiffTagValue[0]));
                // The end position of the written strip data is passed to IfdWriter.write along
                // with isLast.
                long finalPosition = renderer.getLayout().getPosition();
                // Locks the same object StripLayout.writeBytes locks on, so this seek and the IFD
                // write are not interleaved with other writes to the shared writer.
                synchronized (writer.getValue()) {
                    writer.setPosition(startPosition);
                    ifd.write(writer, finalPosition & 0xffffffffL, isLast);
                }
            } finally {
                if (renderer != null)
                    renderer.dispose();
            }
        } finally {
            if (options != null)
                options.dispose();
        }
    }

    /**
     * Выпустить управляемые ресурсы.
     */
    @Override
    protected void onDispose() {
        // Dropping options makes later getOptions calls see null, after checkNotDisposed has
        // already thrown.
        this.options = null;
        super.onDispose();
    }

    /**
     * Вызывается при установке внешний поток для объекта.
     *
     * @param stream Attached stream.
     */
    @Override
    protected void onStreamAttached(Stream2 stream) {
        checkNotDisposed();
        // Used as the byte order unless the parent is a MultiFrameTiffImage, whose own byte order
        // is used instead.
        int byteOrder = 18761;
        if (CharFactory.isInstance(getParent(), MultiFrameTiffImage.class))
            byteOrder = CharFactory.cast(getParent(), MultiFrameTiffImage.class).getByteOrder();
        StreamWrapper wrapper = new StreamWrapper(stream);
        try {
            // The frame is written as the last page, using its own options, tag tables, XMP packet
            // and a copy of its bounds.
            renderPage(this, ImageDataFactory.createWriter(wrapper, byteOrder), true, this.options, this.cache, this.createHandle(), this.getBounds().copy());
        } finally {
            if (wrapper != null)
                wrapper.dispose();
        }
    }

    /**
     * Установка новых размеров изображения.
     *
     * @param width  Новая ширина.
     * @param height Новая высота.
     */
    @Override
    protected void processRange(int width, int height) {
        // Only records the new size and marks the image processed; no pixel data is touched here.
        this.width = width;
        this.height = height;
        setProcessed(true);
    }

    /**
     * Compression type 6 gets the renderer that shifts the first strip's offset and length. Every
     * other type uses the plain TileRenderer.
     */
    protected static TileRenderer createRenderer(TiffOptions2 options, long position, DataWriter writer, int width, int height) {
        TileRenderer renderer;
        switch (options.getCompressionType()) {
            case 6:
                renderer = new JpegOffsetRenderer(options, position, writer, width, height);
                break;
            default:
                renderer = new TileRenderer(options, position, writer, width, height);
        }
        return renderer;
    }

    /**
     * Carries raw byte rows from image.process straight to the tile renderer. It holds the render
     * context so it can check the pixel format on each call.
     */
    private static class RawPixelSink implements PathSegmentSink {
        private final TileRenderer tileRenderer;
        private final RenderContext2 renderContext;

        public RawPixelSink(TileRenderer tileRenderer, RenderContext2 renderContext) {
            this.tileRenderer = tileRenderer;
            this.renderContext = renderContext;
        }

        public final void accept(Rectangle2 bounds, byte[] bytes, PointInt start, PointInt end) {
            // Copies the rectangle and points before passing them on, and gives no load state.
            writeRawChecked(bounds.copy(), bytes, start.copy(), end.copy(), null);
        }

        // Принимает только CMYK-данные и передаёт байты напрямую в кодировщик
        public final void writeRawChecked(Rectangle2 bounds, byte[] bytes, PointInt start, PointInt end, LoadState state) {
            // Rejects any handler format other than the two CMYK formats, so the raw path never
            // feeds other layouts to the encoder.
            if (!PixelFormat2.areEquivalent(renderContext.getHandler(), PixelFormat2.getCmyk()) && !PixelFormat2.areEquivalent(renderContext.getHandler(), PixelFormat2.createCmyk5()))
                throw new NotSupportedException2(StringUtils.format("PixelDataFormat {0} not supported the raw loader", new Object[]{renderContext.getHandler()}));
            tileRenderer.writeByteTile(bounds.copy(), bytes, renderContext, start.copy(), end.copy());
        }
    }

    /**
     * Переопределяет getOffsets и getLengths для JPEG-сжатия старого стиля.
     */
    private static class JpegOffsetRenderer extends TileRenderer {
        /**
         * The found offset is cached after the first successful read; until then jpegOffset stays
         * -1 and each call tries again.
         */
        private boolean offsetLoaded;
        private int jpegOffset;

        public JpegOffsetRenderer(TiffOptions2 options, long position, DataWriter writer, int width, int height) {
            super(options, position, writer, width, height);
            offsetLoaded = false;
            jpegOffset = -1;
        }

        @Override
        public long[] getOffsets() {
            // The layout's offsets are copied, so the shift applies only to the returned array.
            // For example, an offset of 1000 and a found offset of 600 return 1600.
            long[] offsets = new long[getLayout().getBlockOffsets().length];
            SystemArray.copy(getLayout().getBlockOffsets(), 0, offsets, 0, offsets.length);
            offsets[0] = ((offsets[0] & 0xffffffffL) + (readJpegOffset() & 0xffffffffL)) & 0xffffffffL;
            return offsets;
        }

        @Override
        public long[] getLengths() {
            // Mirrors getOffsets: the first length shrinks by the same amount, for example 5000 -
            // 600 = 4400, so offset plus length still ends where the strip does.
            long[] lengths = new long[getLayout().getBlockLengths().length];
            SystemArray.copy(getLayout().getBlockLengths(), 0, lengths, 0, lengths.length);
            lengths[0] = ((lengths[0] & 0xffffffffL) - (readJpegOffset() & 0xffffffffL)) & 0xffffffffL;
            return lengths;
        }

        private int readJpegOffset() {
            if (!offsetLoaded) {
                try {
                    // Only a BufferedStripLayout keeps a copy of the written bytes to parse. With
                    // any other layout, no offset is read.
                    BufferedStripLayout bufferedLayout = CharFactory.cast(getLayout(), BufferedStripLayout.class);
                    if (bufferedLayout != null) {
                        JpegLoader2 loader = new JpegLoader2();
                        bufferedLayout.getBuffer().setLength(0L);
                        StreamWrapper wrapper = null;
                        try {
                            wrapper = new StreamWrapper(bufferedLayout.getBuffer());
                            Task task = (JpegImage2) loader.readImage(wrapper, null);
                            try {
                                // The first value JpegLoader2 reports for marker byte -38 in the
                                // loader's cache becomes the offset. An absent or empty list
                                // leaves the offset unset.
                                ArrayList2<Integer> values = JpegLoader2.getValues((byte) -38, loader.getCache());
                                if (values != null && values.size() != 0) {
                                    jpegOffset = values.get(0);
                                    offsetLoaded = true;
                                }
                            } finally {
                                if (task != null)
                                    task.dispose();
                            }
                        } finally {
                            ((StreamSyncRegistry) StreamSyncRegistry.getInstance()).releaseHolder(wrapper);
                        }
                    }
                } catch (RuntimeException e1) {
                    // Any runtime failure while parsing is rethrown wrapped with this message.
                    throw new XmpBaseException("Failed to load JPEG image with old-style compression", e1);
                }
            }
            return jpegOffset;
        }
    }

    /**
     * Кодирует и записывает данные изображения полосами.
     */
    public static class TileRenderer extends DisposableBase implements ScanlineSink {
        private final StripLayout layout;
        private TiffPixelDecoder encoder;

        public TileRenderer(TiffOptions2 options, long position, DataWriter writer, int width, int height) {
            // The encoder is built for the page size. Its height sets the layout's total row
            // count, and a fill order of 2 turns on the layout's byte lookup pass.
            this.encoder = CodecFactory.createCodec(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            this.layout = StripLayout.create(options, writer, position, encoder.getHeight() & 0xffffffffL, rowsPerStrip, encoder.getOptions().getFillOrder() == 2);
        }

        public long[] getOffsets() {
            return layout.getBlockOffsets();
        }

        public long[] getLengths() {
            return layout.getBlockLengths();
        }

        public final StripLayout getLayout() {
            return layout;
        }

        public final void render(Rectangle2 bounds, int[] pixels, PointInt start, PointInt end) {
            try {
                // The encoder writes its output through the layout, which tracks the strips. An
                // OutOfMemoryError is rethrown wrapped as an exception.
                encoder.decodeInts(pixels, bounds.copy(), layout);
            } catch (OutOfMemoryError e1) {
                throw new XmpBaseException("Fatal error", e1);
            }
        }

        public final void writeByteTile(Rectangle2 bounds, byte[] bytes, RenderContext2 renderContext, PointInt start, PointInt end) {
            try {
                encoder.decodeBytes(bytes, bounds.copy(), layout, renderContext);
            } catch (OutOfMemoryError e1) {
                throw new XmpBaseException("Fatal error", e1);
            }
        }

        @Override
        protected void onDispose() {
            // The encoder is released only when it is a Task; otherwise the reference is kept.
            Task task = CharFactory.cast(encoder, Task.class);
            if (task != null) {
                task.dispose();
                encoder = null;
            }
            super.onDispose();
        }
    }

    /**
     * Used for compression type 6. It duplicates every written chunk into an in-memory stream so
     * the JPEG data can be parsed afterwards.
     */
    private static class BufferedStripLayout extends StripLayout {
        private final ByteArrayStream buffer;

        public BufferedStripLayout(TiffOptions2 options, DataWriter output, long position, long totalSize, long blockSize, boolean computeChecksum) {
            super(options, output, position, totalSize, blockSize, computeChecksum);
            buffer = new ByteArrayStream();
        }

        final Stream2 getBuffer() {
            return buffer;
        }

        @Override
        public final void writeBytes(byte[] bytes, int length) {
            // The copy is taken after the base write, so it holds the bytes after any lookup-table
            // pass.
            super.writeBytes(bytes, length);
            buffer.write(bytes, 0, length);
        }
    }

    /**
     * Записывает данные полос и ведёт учёт их смещений и длин.
     */
    public static class StripLayout implements StreamWriter2 {

        private final DataWriter output;
        private final long blockSize;
        private final long[] blockOffsets;
        private final long[] blockLengths;
        private final long totalSize;
        private final boolean computeChecksum;

        public final long[] getBlockOffsets() {
            return blockOffsets;
        }

        public final long[] getBlockLengths() {
            return blockLengths;
        }

        public final long getBlockSize() {
            return blockSize;
        }

        public final long getPosition() {
            return position;
        }

        private long position;
        private long rowCount;
        private long blockIndex;
        private long blockBytes;

        /**
         * Offsets and lengths have one entry per strip, or per strip and sample when planar
         * configuration is not 1. The first offset is the given start position.
         */
        public StripLayout(TiffOptions2 options, DataWriter output, long position, long totalSize, long blockSize, boolean computeChecksum) {
            this.computeChecksum = computeChecksum;
            this.output = output;
            this.position = position;
            // A block size of 0 means the whole height is one strip.
            if ((blockSize & 0xffffffffL) == 0L)
                blockSize = totalSize;
            this.blockSize = blockSize;
            // Ceiling division. For example, a height of 100 with 16 rows per strip gives 6 full
            // strips plus 1 for the remaining 4 rows, so 7.
            long blockCount = (totalSize & 0xffffffffL) / (blockSize & 0xffffffffL) & 0xffffffffL;
            if (((totalSize & 0xffffffffL) % (blockSize & 0xffffffffL) & 0xffffffffL) != 0L) {
                ++blockCount;
            }
            // With planar configuration 2 and 3 samples per pixel, the 7 strips above need 21
            // entries.
            long entryCount = options.getPlanarConfiguration() == 1 ? blockCount : ((blockCount & 0xffffffffL) * (options.getSamplesPerPixel() & 0xffff)) & 0xffffffffL;
            blockOffsets = new long[(int) (entryCount & 0xffffffffL)];
            blockLengths = new long[(int) (entryCount & 0xffffffffL)];
            blockOffsets[0] = position;
            this.totalSize = totalSize;
        }

        static StripLayout create(TiffOptions2 options, DataWriter writer, long position, long totalSize, long blockSize, boolean computeChecksum) {
            StripLayout layout;
            switch (options.getCompressionType()) {
                case 6:
                    layout = new BufferedStripLayout(options, writer, position, totalSize, blockSize, computeChecksum);
                    break;
                default:
                    layout = new StripLayout(options, writer, position, totalSize, blockSize, computeChecksum);
            }
            return layout;
        }

        public void writeBytes(byte[] bytes, int length) {
            if (computeChecksum) {
                // When the flag is set, the bytes are passed through
                // TiffColorConverter.applyLookupTable in place before writing, so the caller's
                // array is changed.
                TiffColorConverter.applyLookupTable(bytes, 0, length);
            }
            // The writer can be shared. Seeking to this layout's own position and writing are done
            // under one lock, so another writer cannot move the position between the two steps.
            synchronized (output.getValue()) {
                output.setPosition(position & 0xffffffffL);
                output.writeBytes(bytes, 0, length);
            }
            // Both counters wrap as unsigned 32-bit values. blockBytes is the running length of
            // the current strip.
            position = (position & 0xffffffffL) + (length & 0xffffffffL) & 0xffffffffL;
            blockBytes = (blockBytes & 0xffffffffL) + (length & 0xffffffffL) & 0xffffffffL;
        }


        /*
        Отмечает завершение строки; на границе полосы фиксирует её длину и начало следующей.
        */
        public final void flush2() {
            ++rowCount;
            // A strip closes on every multiple of the block size, or when the row count reaches
            // the total. For example, with 16 rows per strip and 100 rows, rows 16 through 96
            // close strips 0 to 5 and row 100 closes strip 6.
            if (((rowCount & 0xffffffffL) % (blockSize & 0xffffffffL) & 0xffffffffL) == 0L || ((rowCount & 0xffffffffL) % (totalSize & 0xffffffffL) & 0xffffffffL) == 0L) {
                blockLengths[(int) (blockIndex++)] = blockBytes;
                // The next offset is recorded only while there is a slot for it, so closing the
                // last strip writes no entry past the array end.
                if ((blockIndex & 0xffffffffL) < blockOffsets.length) {
                    blockOffsets[(int) blockIndex] = position;
                }
                blockBytes = 0L;
            }
        }

        public final void writeByte(int b) {
            // Advances the row count by b rather than 1 and then applies the same strip-boundary
            // check. For example, a count of 10 plus 6 reaches 16 and closes a 16-row strip.
            rowCount = (rowCount & 0xffffffffL) + (((long) (b)) & 0xffffffffL) & 0xffffffffL;
            if (((rowCount & 0xffffffffL) % (blockSize & 0xffffffffL) & 0xffffffffL) == 0L || ((rowCount & 0xffffffffL) % (totalSize & 0xffffffffL) & 0xffffffffL) == 0L) {
                blockLengths[(int) (blockIndex++)] = blockBytes;
                if ((blockIndex & 0xffffffffL) < blockOffsets.length) {
                    blockOffsets[(int) (blockIndex)] = position;
                }
                blockBytes = 0L;
            }
        }
    }
}
