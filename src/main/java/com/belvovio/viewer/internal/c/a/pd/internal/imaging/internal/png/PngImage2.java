/*
 * Decodes PNG image data, held as a list of stream segments, into pixel rows for callers that
 * request rectangular regions. The constructor joins all segments into one buffer taken from the
 * memory manager, and each decode opens a ScanlineReader over that buffer. Non-interlaced regions
 * are read as rows, in strips when memory is limited, and handed out through a RowProcessor run by
 * EffectRunner. Adam7-interlaced images are rebuilt pass by pass into either one region buffer or
 * one temporary stream per row. Pixels reach the caller through a callback, wrapped in a converter
 * when the requested format differs from the native one, and readers cached per pixel processor
 * carry a non-interlaced decode across successive partial loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngdata.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.StreamSegment;
import com.belvovio.viewer.internal.imaging.pixelconverters.AbstractBytesToIntConverter;
import com.belvovio.viewer.internal.imaging.pixelconverters.GrayAlpha8ToArgbConverter;
import com.belvovio.viewer.internal.imaging.pixelconverters.GrayToArgbConverter;
import com.belvovio.viewer.internal.imaging.pixelconverters.IndexedToArgbConverter;
import com.belvovio.viewer.internal.imaging.pixelconverters.Rgb24ToArgbConverter;
import com.belvovio.viewer.internal.imaging.pixelconverters.Rgba32ToArgbConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interlace.InterlaceMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.scanline.ConvertingProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoding.RawDataSettingsImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.scanline.ScanlineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.unpacking.UnpackerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.BufferStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.BitCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Int32PixelCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Int64PixelCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.MemoryLimitException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Disposable;

import java.util.Iterator;

/**
 * Holds one image's joined pixel data and its header, and serves region loads from them until
 * disposed, when every cached reader and the joined buffer are released.
 */
public class PngImage2 extends DisposableObject2 implements CacheSource {

    /**
     * Owned copy of every pixel segment laid end to end, sized exactly to their summed lengths;
     * each ScanlineReader reads its own BufferStream over it.
     */
    private final ByteRegionBuffer dataStream;
    /**
     * Maps each caller's pixel processor to the reader that serves it, so repeated non-interlaced
     * loads for the same processor reuse one reader. All access goes through syncRoot.
     */
    private final Dictionary2<PixelProcessor, ScanlineReader> decodedCache = new Dictionary2<PixelProcessor, ScanlineReader>();
    private final Object syncRoot = new Object();
    private final RawDataSettingsImpl rawDataSettings;
    private final ImageDataOptions dataCache;
    private final MemoryManager streamFactory;

    /**
     * Bottom edge of the area the current pixel collector wants; once a decoded strip reaches it,
     * the cached reader for that load is released. It stays -1 until the first partial load sets
     * it.
     */
    private int partialBottom = -1;
    private ImageData header;

    public PngImage2(ImageData header, ItemList<StreamSegment> pixels, ImageDataOptions cache, MemoryManager streamFactory) {
        // The header must be set before createRawDataSettings runs below, since that method reads
        // the palette, width, bit depth and color type from it.
        setHeader(header);
        dataCache = cache;
        this.streamFactory = streamFactory;
        rawDataSettings = createRawDataSettings();

        // First pass over the segments only sums their lengths so the joined buffer can be
        // allocated once at its final size.
        int pixelStreamSize = 0;
        Iterator iterator = pixels.iterator();
        try {
            while (iterator.hasNext()) {
                pixelStreamSize += ((StreamSegment) iterator.next()).getLength();
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and the finally runs even
            // if a segment throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The second pass copies every segment into the buffer in list order, so the buffer holds
        // the segments back to back.
        this.dataStream = this.streamFactory.allocate((long) pixelStreamSize);
        BufferStream stream = new BufferStream(this.dataStream);
        try {
            stream.setPosition(0L);
            Iterator segments = pixels.iterator();
            try {
                while (segments.hasNext()) {
                    StreamSegment data = (StreamSegment) segments.next();
                    // Each segment names a range of its own stream, so that stream is moved to the
                    // segment's offset before its length is copied.
                    data.getStream().setPosition(data.getOffset());
                    stream.copyFrom(data.getStream(), data.getLength());
                }
            } finally {
                ((Disposable) segments).dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Copies 8-bit pixels of one pass row into the region buffer. Pass pixel i lands at column (i
     * shifted left by interlaceStride) plus interlaceOrigin, and is kept only if that column lies
     * in [left, right). For example, with stride shift 3, origin 4 and left 10, pixel 1 goes to
     * column 12 and is written at bufferOffset plus 2 pixels.
     */
    private static void copyPassRowsToBuffer(int rowCount, int interlaceStride, int interlaceOrigin, int bytesPerPixel, int bufferOffset, Rectangle2 regionBounds, byte[] passData, ByteBuffer2 buffer) {
        int left = regionBounds.getLeft();
        int right = regionBounds.getRight();

        for (int i = 0; i < rowCount; i++) {
            int py = (i << interlaceStride) + interlaceOrigin;
            if (py >= left && py < right) {
                ByteRegionBuffer.copyFrom(passData, (long) i * (long) bytesPerPixel, buffer, bufferOffset + (long) (py - left) * (long) bytesPerPixel, bytesPerPixel);
            }
        }
    }

    /**
     * Same column mapping as copyPassRowsToBuffer, but each kept pixel is written to a per-row
     * stream at its byte position relative to the region's left edge.
     */
    private static void writePassRowsToStream(int rowCount, int interlaceStride, int interlaceOrigin, int bytesPerPixel, Rectangle2 regionBounds, byte[] passData, OffsetStream stream) {
        int right = regionBounds.getRight();
        int left = regionBounds.getLeft();
        for (int i = 0; i < rowCount; i++) {
            int py = (i << interlaceStride) + interlaceOrigin;
            if (py >= left && py < right) {
                stream.setPosition((long) (py - left) * (long) bytesPerPixel);
                stream.write(passData, i * bytesPerPixel, bytesPerPixel);
            }
        }
    }

    /**
     * Sub-byte variant: positions are bit offsets, so pass pixel i starts at bit i times
     * bitsPerPixel and lands at srcBitOffset plus (column minus left) times bitsPerPixel in the
     * buffer.
     */
    private static void copyPassRowsBits(int rowCount, int interlaceStride, int interlaceOrigin, int bitsPerPixel, int srcBitOffset, Rectangle2 regionBounds, byte[] passData, ByteBuffer2 buffer) {
        int right = regionBounds.getRight();
        int left = regionBounds.getLeft();
        for (int i = 0; i < rowCount; i++) {
            int py = (i << interlaceStride) + interlaceOrigin;
            if (py >= left && py < right) {
                BitCopier.copyBits(passData, i * bitsPerPixel, buffer, srcBitOffset + (py - left) * bitsPerPixel, bitsPerPixel);
            }
        }
    }

    public ImageData getHeader() {
        return header;
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    /**
     * Built once in the constructor, these settings describe the native pixel format; loadRawData
     * compares each request against them to decide whether a converter is needed.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        return rawDataSettings;
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor pixels) {
        // The bottom of the collector's bounds becomes partialBottom; for any other processor the
        // full image height is used, so the reader is only released once the last image row is
        // decoded.
        final Int32PixelCollector pixelCollector = TypeHelper.tryCast(pixels, Int32PixelCollector.class);
        if (pixelCollector != null) {
            partialBottom = pixelCollector.getBounds().getBottom();
        } else {
            final Int64PixelCollector pixelCollectorLong = TypeHelper.tryCast(pixels, Int64PixelCollector.class);
            if (pixelCollectorLong != null) {
                partialBottom = pixelCollectorLong.getBounds().getBottom();
            } else {
                partialBottom = (int) (header.getHeight() & 0xFFFFFFFFL);
            }
        }

        ScanlineReader scanlineReader;
        // Fresh settings are built per call, so the scanline reader attached below belongs to this
        // load only and never leaks into the shared settings field.
        RawDataSettingsImpl rawDataSettings = createRawDataSettings();
        // Only non-interlaced images use the cached reader; interlaced decoding opens and disposes
        // its own reader each time.
        if ((header.getInterlaceMethod() & 0xFF) == 0) {
            // The lookup and insert happen under syncRoot so two threads loading with the same
            // processor cannot create two readers for it.
            synchronized (syncRoot) {
                if (!decodedCache.containsKey(pixels)) {
                    scanlineReader = createDataStream();
                    decodedCache.addItem(pixels, scanlineReader);
                } else {
                    scanlineReader = decodedCache.get_Item(pixels);
                }
            }

            rawDataSettings.setScanlineReader(scanlineReader);
        }

        AbstractBytesToIntConverter converter = createRowDecoder(pixels);
        int bitDepth = header.getBitDepth() & 0xFF;
        // 8-bit data, and 16-bit data bound for a LongImageSink, go straight to the color
        // converter. Every other depth is first wrapped by an unpacker that knows the bit depth
        // and whether the image is indexed (color type 3).
        if (bitDepth == 8 || bitDepth == 16 && TypeHelper.isOfType(pixels, LongImageSink.class)) {
            loadRawData(bounds, rawDataSettings, converter);
        } else {
            loadRawData(bounds, rawDataSettings, UnpackerFactory.create(bitDepth, header.getColorType() == 3, converter));
        }
    }

    /**
     * Picks the color converter by PNG color type: 0 gray, 2 RGB, 3 palette, 4 gray with alpha, 6
     * RGBA. Any other type throws an ImageException.
     */
    private AbstractBytesToIntConverter createRowDecoder(PixelProcessor processor) {
        AbstractBytesToIntConverter converter;
        switch (header.getColorType()) {
            case 0:
                converter = new GrayToArgbConverter(processor, header);
                break;
            case 2:
                converter = new Rgb24ToArgbConverter(processor, header);
                break;
            case 3:
                converter = new IndexedToArgbConverter(processor, header.getColorPalette(), header);
                break;
            case 4:
                converter = new GrayAlpha8ToArgbConverter(processor, header);
                break;
            case 6:
                converter = new Rgba32ToArgbConverter(processor, header);
                break;
            default:
                throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImageException("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }
        return converter;
    }

    @Override
    public void loadRawData(Rectangle2 bounds, RawDataSettings2 rawDataSettings, RawDataCallback processor) {
        // The native settings come from this object, while rawDataSettings describes what the
        // caller wants.
        RawDataSettings2 dataSettings = getRawDataSettings();
        ImageData header = this.header;
        PixelFormat2 sourceFormat = dataSettings.getPixelDataFormat();
        PixelFormat2 providedFormat = rawDataSettings.getPixelDataFormat();
        RawDataCallback processorFinal;
        // Pixel format, bits per pixel and channel count must all match for the caller's callback
        // to receive the decoded bytes unchanged; any difference routes the bytes through a
        // ConvertingProcessor.
        if (sourceFormat.getPixelFormat() == providedFormat.getPixelFormat() && sourceFormat.getBitsPerPixel() == providedFormat.getBitsPerPixel() && sourceFormat.getChannelsCount() == providedFormat.getChannelsCount()) {
            processorFinal = processor;
        } else {
            Object tag = null;
            // The cache tag is passed to the converter only when cache options were given;
            // otherwise it stays null.
            if (dataCache != null) tag = dataCache.getTag();
            // The source stride is the full image row size. The destination stride is the bytes
            // the region spans, from the byte of its left edge to the byte of its right edge. For
            // example, 100 pixels at 24 bpp give 300 bytes.
            PixelConverterBase converter = ConverterRegistry.convertPixels((int) (header.getWidth() & 0xFFFFFFFFL), bounds.getHeight(), this.header.getRowSize((int) (this.header.getWidth() & 0xFFFFFFFFL)), header.getColorPalette(), sourceFormat, bounds, rawDataSettings.getColorPalette(), providedFormat, (bounds.getRight() * providedFormat.getBitsPerPixel() + 7) / 8 - bounds.getLeft() * providedFormat.getBitsPerPixel() / 8, rawDataSettings.getDitheringMethod(), rawDataSettings.getIndexedColorConverter(), rawDataSettings.getCustomColorConverter(), rawDataSettings.getFallbackIndex(), tag);
            processorFinal = new ConvertingProcessor(converter, processor);
        }

        switch (header.getInterlaceMethod()) {
            case 0: {
                RawDataSettingsImpl rawSettings = TypeHelper.tryCast(rawDataSettings, RawDataSettingsImpl.class);
                // A reader already attached by loadPartialArgb32Pixels is reused so strips
                // continue from its position; otherwise a new reader is opened on the joined data.
                final ScanlineReader scanlineRedaer = rawSettings != null && rawSettings.getScanlineReader() != null ? rawSettings.getScanlineReader() : createDataStream();
                decodeRegion(bounds, processorFinal, scanlineRedaer);
                break;
            }
            // Interlaced decoding is tried with a full region buffer first. After an
            // OutOfMemoryError it retries in low-memory mode, which keeps one temporary stream per
            // row, and a second retry in that mode is tried before a third failure is reported as
            // NotInitializedException.
            case 1: {
                try {
                    decodeInterlaced(bounds, processorFinal, false);
                    return;
                } catch (OutOfMemoryError ignore) {
                }
                try {
                    decodeInterlaced(bounds, processorFinal, true);
                    return;
                } catch (OutOfMemoryError ignore) {
                }
                try {
                    decodeInterlaced(bounds, processorFinal, true);
                } catch (OutOfMemoryError err) {
                    throw new NotInitializedException("PNG decoder out of memory.", err);
                }
                break;
            }
            default:
                // Interlace methods other than 0 and 1 are rejected with the method number in the
                // message.
                throw new NotInitializedException(StringUtils.format("This interlace {0} method is not supported yet.", new Object[]{this.header.getInterlaceMethod()}), new NotSupportedException());
        }
    }


    @Override
    protected void releaseManagedResources() {
        // Passing null disposes every cached reader and empties the cache before the joined buffer
        // itself is disposed.
        releaseCachedData((ScanlineReader) null);
        dataStream.dispose();
        super.releaseManagedResources();
    }


    /**
     * Each call yields an independent reader with its own stream position over the shared buffer.
     */
    private ScanlineReader createDataStream() {
        Stream2 bufferStream = new BufferStream(dataStream);
        // Skips the first two bytes of the joined data, the size of the zlib header that begins
        // PNG image data, so the reader starts at the compressed rows.
        bufferStream.seek(2L, 0);
        return new ScanlineReader(bufferStream, header);
    }

    /**
     * Returns the byte count of the filtered rows for a region of the given height. Each row
     * carries one extra byte for the PNG filter type. For example, if getRowSize(width) is 300, a
     * 10-row region needs 10 times 301, which is 3010 bytes.
     */
    private int calculateBufferSize(Rectangle2 bounds) {
        final ImageData header = this.header;
        final int width = (int) (header.getWidth() & 0xFFFFFFFFL);
        final int height = bounds.getHeight();
        if ((header.getInterlaceMethod() & 0xFF) == 0) {
            return height * (this.header.getRowSize(width) + 1);
        }

        // For interlaced data the total is the sum over the seven passes of the pass's row count
        // times its row size plus the filter byte. A pass with zero rows or zero columns adds
        // nothing.
        if ((header.getInterlaceMethod() & 0xFF) == 1) {
            int count = 0;
            for (int i = 0; i < 7; i++) {
                int wp = InterlaceMath.pass1Offset(width, i);
                int fp = InterlaceMath.pass2Offset(height, i);
                count += fp * (this.header.getRowSize(wp) + 1);
            }
            return count;
        }

        throw new NotInitializedException("Interlace not supported.", new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImageException(StringUtils.format("Interlace {0} method is not supported.", new Object[]{header.getInterlaceMethod()})));
    }

    private void setHeader(ImageData header) {
        this.header = header;
    }


    /**
     * With null, every cached reader is disposed and the cache cleared. Otherwise only the first
     * entry whose value is the given reader is removed, and that reader is disposed whether or not
     * an entry was found.
     */
    private void releaseCachedData(ScanlineReader except) {
        synchronized (syncRoot) {
            Iterator iterator = decodedCache.iterator();
            if (except == null) {
                try {
                    while (iterator.hasNext()) {
                        AliasEntry entry = (AliasEntry) iterator.next();
                        ((ScanlineReader) entry.getValue()).dispose();
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
                }

                decodedCache.clear();
            } else {
                try {
                    while (iterator.hasNext()) {
                        AliasEntry item = (AliasEntry) iterator.next();
                        // Readers are compared by identity, and the loop stops after the first
                        // match.
                        if (item.getValue() == except) {
                            ((Dictionary2) decodedCache).removeItemByKey(item.getKey());
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
                }

                except.dispose();
            }
        }
    }

    private RawDataSettingsImpl createRawDataSettings() {
        ImageData imageData = this.header;
        RawDataSettingsImpl dataSettings = new RawDataSettingsImpl();
        dataSettings.setColorPalette(imageData.getColorPalette());
        dataSettings.setCustomColorConverter(null);
        dataSettings.setFallbackIndex(0);
        dataSettings.setIndexedColorConverter(null);
        // The line size is the byte length of one full image row at the header's width and bit
        // depth.
        dataSettings.setLineSize(this.header.getRowSize((int) (this.header.getWidth() & 0xFFFFFFFFL)));
        int bitDepth = this.header.getBitDepth() & 0xFF;
        switch (imageData.getColorType()) {
            case 0:
                dataSettings.setPixelDataFormat(PixelFormat2.getGrayscale(bitDepth));
                break;
            case 2:
                dataSettings.setPixelDataFormat(PixelFormat2.getRgb(bitDepth));
                break;
            // Indexed images are always reported as 8 bits per pixel, whatever the header's bit
            // depth; lower depths are expanded by the unpacker before conversion.
            case 3:
                dataSettings.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                break;
            case 4:
                dataSettings.setPixelDataFormat(PixelFormat2.getGrayscaleAlpha(bitDepth));
                break;
            case 6:
                dataSettings.setPixelDataFormat(PixelFormat2.getRgba(bitDepth));
                break;
            default:
                throw new com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImageException("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }
        return dataSettings;
    }

    /**
     * Decodes a non-interlaced region with the given reader. On success the reader is kept so the
     * next strip continues from it; on any failure it is released, but only if it had already
     * moved from the position it had on entry.
     */
    private void decodeRegion(Rectangle2 bounds, RawDataCallback processor, final ScanlineReader scanlineReader) {
        boolean releaseReader = true;
        int pixelCount = bounds.getWidth() * bounds.getHeight();
        int imageWidth = (int) header.getWidth();
        int imageHeight = (int) header.getHeight();
        final long readerPosition = scanlineReader.getPosition();
        Runnable readerReleaser = new Runnable() {
            @Override
            public void run() {
                if (scanlineReader.getPosition() != readerPosition) {
                    releaseCachedData(scanlineReader);
                }
            }
        };
        try {
            // The whole-image buffer size is computed once and passed to every strip's read, so
            // each strip is sized against the full data.
            int fullBufferSize = calculateBufferSize(new Rectangle2(0, 0, imageWidth, imageHeight));
            // With a memory limit set, a region over 87040 pixels is decoded in strips of 87040 /
            // width rows (at least one), and the last strip is shortened. For example, width 1000
            // and height 200 give strips of 87, 87 and 26 rows.
            int maxPixelCount = 87040;
            if (streamFactory.getTotalMemoryLimit() > 0 && pixelCount > maxPixelCount) {
                // Strip height is the pixel budget divided by the region width, at least one row,
                // so very wide regions still advance by single rows.
                int ny = Math.max(1, maxPixelCount / bounds.getWidth());
                for (int i = 0; i < bounds.getHeight(); ) {
                    if (ny + i > bounds.getHeight()) {
                        ny = bounds.getHeight() - i;
                    }
                    Rectangle2 nr = new Rectangle2(bounds.getX(), bounds.getY() + i, bounds.getWidth(), ny);
                    i += ny;
                    decodeRows(nr, processor, scanlineReader, imageWidth, fullBufferSize);
                }

            } else {
                decodeRows(bounds, processor, scanlineReader, imageWidth, fullBufferSize);

            }
            // Cleared only after every strip succeeded, so the finally block releases a moved
            // reader whenever an exception escapes.
            releaseReader = false;
        } catch (OutOfMemoryError err) {
            readerReleaser.run();
            // An out-of-memory error during decoding is rethrown as MemoryLimitException after the
            // reader is released.
            throw new MemoryLimitException("Out of memory", err, Integer.MAX_VALUE);
        } catch (ArithmeticException ex) {
            readerReleaser.run();
            throw new MemoryLimitException("Buffer overflow", ex, 4);
        } finally {
            if (releaseReader) readerReleaser.run();
        }
    }

    /**
     * Reads the filtered rows of one strip, then hands them to a RowProcessor through
     * EffectRunner.
     */
    private void decodeRows(Rectangle2 bounds, RawDataCallback processor, ScanlineReader scanlineReader, int imageWidth, int fullBufferSize) {
        int size = calculateBufferSize(bounds);
        // A negative size means the int product wrapped, so the strip is rejected before any read.
        if (size < 0) {
            throw new OverflowException();
        }

        // The stride passed to the reader is a full image row plus its filter byte.
        byte[] bytes = scanlineReader.readRegion(header.getRowSize(imageWidth) + 1, bounds.Clone(), fullBufferSize, size);
        // Once the strip reaches the collector's bottom edge no further strips are expected for
        // this load, so the reader is disposed and dropped from the cache.
        if (bounds.getBottom() >= partialBottom) {
            releaseCachedData(scanlineReader);
        }

        EffectRunner.run(bounds, new RowProcessor(bytes, bounds, header, dataCache, processor, streamFactory), dataCache);
    }

    /**
     * Rebuilds an Adam7-interlaced region. In normal mode all region rows go into one buffer of
     * areaRowSize by areaHeight; in low-memory mode each region row gets its own temporary stream,
     * created only when a pass first writes to it.
     */
    private void decodeInterlaced(Rectangle2 bounds, RawDataCallback processor, boolean lowMemory) {
        int imageWidth = (int) (header.getWidth() & 0xFFFFFFFFL);
        int imageHeight = (int) (header.getHeight() & 0xFFFFFFFFL);
        int areaHeight = bounds.getHeight();
        int bitDepth = header.getBitDepth() & 0xFF;
        int channels = header.getChannels();
        // The product of bit depth and channel count, which the sub-byte copies use as the pixel
        // width in bits.
        int bytesPerPixel = bitDepth * channels;
        int skip = 0;
        int areaRowSize = header.getRowSize(bounds.getWidth());
        ByteRegionBuffer buffer = null;

        OffsetStream[] streamsByY = null;

        // The current token is checked every 100 pass rows so a long decode can be interrupted.
        CancellationToken cancellationToken = CancellationToken2.getCurrent();
        try {
            if (lowMemory) {
                streamsByY = new OffsetStream[areaHeight];
            } else {
                buffer = streamFactory.allocate(new Rectangle2(Point2.getEmpty(), new Size2(areaRowSize, areaHeight)));
            }

            ScanlineReader scanlineReader = createDataStream();
            int top = bounds.getTop();
            int areaBottom = bounds.getBottom();
            try {
                // Interlaced image access by 7 steps to get lines in right order
                for (int i = 0; i < 7; i++) {
                    int pass2Offset = InterlaceMath.pass2Offset(imageHeight, i);
                    int pass1Offset = InterlaceMath.pass1Offset(imageWidth, i);
                    int scanLineSize = header.getRowSize(pass1Offset);
                    int rowSize = scanLineSize + 1;
                    int interlaceStride = InterlaceMath.pass2Stride(i);
                    int interlaceOrigin = InterlaceMath.pass2Origin(i);
                    int xStartingState = InterlaceMath.pass1Stride(i);
                    int xStartingPoint = InterlaceMath.pass1Origin(i);

                    int step = 1 << interlaceStride;
                    int processorTop = bounds.getTop();
                    // When the region is shorter than this pass's row step and its top lies beyond
                    // the computed limit, no row of the pass falls in the region. The pass's whole
                    // byte count is added to skip instead of being decoded.
                    if (areaHeight < step && processorTop > areaBottom - (areaBottom % step - interlaceOrigin)) {
                        skip = skip + (rowSize * pass2Offset);
                        continue;
                    }

                    // Accumulated skipped bytes are consumed in one readBlock call before the next
                    // decoded pass, keeping the reader aligned with the start of that pass.
                    if (skip > 0) {
                        scanlineReader.readBlock(skip);
                        skip = 0;
                    }

                    // A pass with no rows or no columns has no bytes in the data, so nothing is
                    // read for it.
                    if (pass2Offset == 0 || pass1Offset == 0) {
                        continue;
                    }

                    scanlineReader.initDecoder(scanLineSize, bitDepth, channels);

                    for (int j = 0; j < pass2Offset; j++) {
                        if (j % 100 == 0 && cancellationToken.isCancelled())
                            throw new OperationInterruptedException("The operation has been interrupted.");

                        // Pass row j maps to image row (j shifted left by interlaceStride) plus
                        // interlaceOrigin. For example, with stride shift 3 and origin 4, j of 2
                        // gives row 20.
                        int py = (j << interlaceStride) + interlaceOrigin;
                        // Every pass row is read, even outside the region, because the reader must
                        // pass over it to reach the next row.
                        byte[] passData = scanlineReader.readTail(rowSize);
                        if (py >= top && py < areaBottom) {
                            int j1 = py - top;
                            if (!lowMemory) {
                                if (bitDepth == 8) {
                                    copyPassRowsToBuffer(pass1Offset, xStartingState, xStartingPoint, channels, j1 * areaRowSize, bounds, passData, buffer);
                                } else {
                                    // Bit offsets are used here, so the row's start in the buffer
                                    // is its byte offset times 8.
                                    copyPassRowsBits(pass1Offset, xStartingState, xStartingPoint, bytesPerPixel, j1 * areaRowSize * 8, bounds, passData, buffer);
                                }

                            } else {
                                if (streamsByY[j1] == null) {
                                    streamsByY[j1] = TempStreamCache.allocate((long) areaRowSize);
                                }
                                if (bitDepth == 8) {
                                    writePassRowsToStream(pass1Offset, xStartingState, xStartingPoint, channels, bounds, passData, streamsByY[j1]);
                                } else {
                                    writePassRowsBitsToStream(pass1Offset, xStartingState, xStartingPoint, bytesPerPixel, bounds, passData, streamsByY[j1]);
                                }
                            }
                        }
                    }
                }
            } finally {
                scanlineReader.dispose();
            }

            // Low-memory output sends one region row at a time, disposing each stream right after
            // its row is sent.
            if (lowMemory) {
                byte[] scanLine = new byte[areaRowSize];
                Rectangle2 nrow = new Rectangle2(bounds.getX(), top, bounds.getWidth(), 1);
                for (int i = 0; i < areaHeight; i++) {
                    streamsByY[i].setPosition(0L);
                    streamsByY[i].getBaseStream().read(scanLine, 0, areaRowSize);
                    processor.process(nrow, scanLine, nrow.getLocation(), new Point2(nrow.getRight(), nrow.getBottom()));
                    streamsByY[i].dispose();
                    streamsByY[i] = null;
                    nrow.setY(nrow.getY() + 1);
                }
            } else {
                int y = 0;
                // Buffer rows are sent in the segments the buffer yields, and y advances by each
                // segment's height so the rectangles tile the region top to bottom.
                Iterator iterator = buffer.iterateRows(true).iterator();
                try {
                    while (iterator.hasNext()) {
                        ArraySegment segment = (ArraySegment) iterator.next();
                        Rectangle2 nr = new Rectangle2(bounds.getX(), bounds.getY() + y, bounds.getWidth(), segment.copyState.getHeight());
                        processor.process(nr, segment.getBytes(), nr.getLocation(), new Point2(nr.getRight(), nr.getBottom()));
                        y += segment.copyState.getHeight();
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
                }
            }
        } catch (ArithmeticException ex) {
            throw new MemoryLimitException("Buffer overflow", ex, 4);
        } finally {
            // Whatever the outcome, every row stream created so far and the region buffer are
            // disposed here.
            if (streamsByY != null) {
                for (OffsetStream dss : streamsByY) {
                    if (dss != null) dss.dispose();
                }
            }
            if (buffer != null) buffer.dispose();
        }
    }


    /**
     * Writes sub-byte pixels into a row stream by read-modify-write, so bits of neighbouring
     * pixels already written by earlier passes in the same bytes are kept. For example, with 2
     * bits per pixel and a column 5 past left, destPos is 10: byte 1 is read, the pixel is copied
     * at bit 2, and read works out to 2 bytes.
     */
    private static void writePassRowsBitsToStream(int rowCount, int interlaceStride, int interlaceOrigin, int bitsPerPixel, Rectangle2 regionBounds, byte[] passData, OffsetStream stream) {
        // Sized to hold the bytes a pixel can span plus one extra byte, matching the largest value
        // of read below.
        int temp1Size = 1 + (bitsPerPixel + 7) / 8;
        byte[] temp1 = new byte[temp1Size];
        int right = regionBounds.getRight();
        int left = regionBounds.getLeft();
        for (int i = 0; i < rowCount; i++) {
            int py = (i << interlaceStride) + interlaceOrigin;
            if (py < left || py >= right) continue;
            int srcPos = i * bitsPerPixel;
            int destPos = (py - left) * bitsPerPixel;
            int read = ((destPos + bitsPerPixel + 7) / 8) - (destPos / 8) + 1;
            stream.setPosition(destPos / 8);
            stream.read(temp1, 0, read);
            BitCopier.copyBits(passData, srcPos, temp1, destPos % 8, bitsPerPixel);
            stream.setPosition(destPos / 8);
            stream.write(temp1, 0, read);

        }
    }


    /**
     * Serves rectangles of one decoded strip to the callback. The strip's rows are assumed to be
     * packed at the full image row size, starting at the strip's top.
     */
    private static class RowProcessor implements FillRenderer {

        private final byte[] pixels;
        private final Rectangle2 bounds = new Rectangle2();
        private final ImageData header;
        private final ImageDataOptions cache;
        private final RawDataCallback processor;
        private final MemoryManager streamFactory;

        public RowProcessor(byte[] pixels, Rectangle2 bounds, ImageData header, ImageDataOptions cache, RawDataCallback processor, MemoryManager streamFactory) {
            this.pixels = pixels;
            bounds.CloneTo(this.bounds);
            this.header = header;
            this.cache = cache;
            this.processor = processor;
            this.streamFactory = streamFactory;
        }

        @Override
        public void render(Rectangle2 rectangle) {
            int width = (int) (header.getWidth() & 0xFFFFFFFFL);
            int height = (int) (header.getHeight() & 0xFFFFFFFFL);
            int rh = rectangle.getHeight();
            // A rectangle covering the whole image at the origin is sent with the strip bytes
            // unchanged, with no copy.
            if (rh == height && rectangle.getWidth() == width && rectangle.getX() == 0 && rectangle.getY() == 0) {
                processor.process(rectangle, pixels, new Point2(rectangle.getX(), rectangle.getY()), new Point2(rectangle.getRight(), rectangle.getBottom()), cache);
            } else {
                byte[] nrp = new byte[rh * header.getRowSize(rectangle.getWidth())];
                int rowSize = header.getRowSize(width);
                int nrowSize = header.getRowSize(rectangle.getWidth());
                // The source offset skips the rows between the strip top and the rectangle, then
                // the bytes left of the rectangle. For example, if rows are 300 bytes and
                // getRowSize(10) is 30, a rectangle two rows down at x 10 starts at byte 630.
                int sp = (rectangle.getY() - bounds.getY()) * rowSize + header.getRowSize(rectangle.getX());
                int dp = 0;
                for (int j = 0; j < rh; ++j) {
                    System.arraycopy(pixels, sp, nrp, dp, nrowSize);
                    sp += rowSize;
                    dp += nrowSize;
                }

                processor.process(rectangle, nrp, new Point2(rectangle.getX(), rectangle.getY()), new Point2(rectangle.getRight(), rectangle.getBottom()), cache);
            }

            // With a memory limit set, the manager redistributes memory after each rectangle is
            // rendered.
            if (streamFactory.getTotalMemoryLimit() > 0) {
                streamFactory.redistributeMemory();
            }
        }
    }
}
