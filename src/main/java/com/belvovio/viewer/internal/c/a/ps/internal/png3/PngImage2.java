/*
 * Decodes a PNG image from its concatenated IDAT data into pixel loaders, one requested rectangle
 * at a time. The constructor copies the bytes of each IDAT chunk into one buffer that the instance
 * owns, and each decode opens a ScanlineReader over that buffer. loadPartialArgb32Pixels picks a
 * color-type decoder, may wrap it in a bit unpacker, and hands it to loadRawData. loadRawData adds
 * a color converter when formats differ, then branches on the header's getProgressive value: 0
 * decodes plain rows through a reader cached per PixelProcessor, and 1 decodes seven interlace
 * passes into a rectangle buffer. Cached readers are shared under a lock and released once the
 * bottom row recorded for the current load is reached, or on dispose.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png3;

import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.ps.errors.BufferOverflowException;
import com.belvovio.viewer.internal.c.a.ps.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.errors.arguments.ArgumentException2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BitCopyUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelCopyProcessor64;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SwapStreamManager;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.buffer.SubStream;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterRegistry;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.ByteToPixelProcessor;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.GrayAlphaDecoder;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.GrayscaleDecoder;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.PaletteDecoder;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.RgbDecoder;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs.RgbaDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.pngutil.InterlaceMath;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.IdatChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.pngreader.ColorConvertingSink;
import com.belvovio.viewer.internal.c.a.ps.internal.pngreader.ReaderHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.pngreader.ScanlineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.unpacking.UnpackerFactory;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

import java.util.Iterator;

public class PngImage2 extends DisposableResource implements DataLoader {
    /**
     * Settings describing the undecoded pixel format, built once from the header and returned by
     * getRawDataSettings.
     */
    private final ReaderHolder rawDataSettings;
    private final ImageLoadOptions cancelToken;
    private final MemoryScope streamFactory;
    /**
     * Guards every read and change of rowCache.
     */
    private final Object lock = new Object();
    /**
     * Holds the concatenated IDAT bytes. Every ScanlineReader reads a SubStream view of it, so it
     * must outlive all readers.
     */
    private final BytePixelBuffer dataStream;
    /**
     * Maps each loader to the reader used for its non-interlaced decode, so repeated partial loads
     * for the same loader reuse one reader across calls.
     */
    private final Dictionary2<PixelProcessor, ScanlineReader> rowCache = new Dictionary2<>();
    /**
     * Bottom edge of the area the current load covers. When a decoded part reaches it, decodeArea
     * releases the reader. Stays -1 until the first load.
     */
    private int bottomRow = -1;
    private PngSettings header;

    /**
     * Makes two passes over source. The first sums each chunk's getStreamIndex to size the buffer.
     * The second positions each chunk's compressed stream at getStreamLength and copies
     * getStreamIndex bytes from it, in order. So source must yield the same chunks in the same
     * order both times.
     */
    public PngImage2(PngSettings header, EntryIterable<IdatChunk> source, ImageLoadOptions cancelToken, MemoryScope streamFactory) {
        this.setHeader(header);
        this.cancelToken = cancelToken;
        this.streamFactory = streamFactory;
        // createSettings reads this.header, so setHeader has to run before it.
        this.rawDataSettings = this.createSettings();
        int idatLength = 0;
        Iterator<IdatChunk> dataChunk = source.iterator();
        try {
            while (dataChunk.hasNext()) {
                idatLength += dataChunk.next().getStreamIndex();
            }
        } finally {
            if (TypeHelper.isInstanceOf(dataChunk, Disposable.class)) {
                ((Disposable) dataChunk).dispose();
            }
        }

        this.dataStream = this.streamFactory.allocateFilledBytes((long) idatLength);
        SubStream stream = new SubStream(this.dataStream);
        try {
            stream.setPosition(0L);
            dataChunk = source.iterator();

            try {
                while (dataChunk.hasNext()) {
                    IdatChunk chunk = dataChunk.next();
                    chunk.getCompressedStream().setPosition(chunk.getStreamLength());
                    stream.copyFrom(chunk.getCompressedStream(), chunk.getStreamIndex());
                }
            } finally {
                ((Disposable) dataChunk).dispose();
            }
        } finally {
            // Disposes only the view; dataStream itself stays with this instance.
            stream.dispose();

        }
    }

    /**
     * For 8-bit samples, copies each pass pixel that falls inside rect from the pass row into the
     * rect buffer, starting at byte rowOffset. Pass column i maps to image column (i << colShift)
     * + colOffset. With colShift 3 and colOffset 4, column 2 lands at x 20, which for rect left 16
     * and 3 samples is byte rowOffset + 12.
     */
    private static void copyPassSamples(int passColumns, int colShift, int colOffset, int samplesPerPixel, int rowOffset, Rectangle2 rect, byte[] rowBuf, ByteSource imageRaw) {
        int rectLeft = rect.getLeft();
        int rectRight = rect.getRight();
        int passPixelBytes = samplesPerPixel;
        int imagePixelBytes = samplesPerPixel;
        for (int i = 0; i < passColumns; ++i) {
            int imgX = (i << colShift) + colOffset;
            if (imgX >= rectLeft && imgX < rectRight) {
                BytePixelBuffer.copy(rowBuf, (long) i * passPixelBytes, imageRaw, rowOffset + (long) (imgX - rectLeft) * imagePixelBytes, passPixelBytes);
            }
        }

    }

    /**
     * Same column mapping as copyPassSamples, but writes into one rect row held in a stream,
     * seeking to each pixel's byte offset within that row.
     */
    private static void writePassSamples(int passColumns, int colShift, int colOffset, int samplesPerPixel, Rectangle2 rect, byte[] rowBuf, StreamContainer2 imageRaw) {
        int rectRight = rect.getRight();
        int rectLeft = rect.getLeft();
        int passPixelBytes = samplesPerPixel;
        int imagePixelBytes = samplesPerPixel;
        for (int i = 0; i < passColumns; ++i) {
            int imgX = (i << colShift) + colOffset;
            if (imgX >= rectLeft && imgX < rectRight) {
                imageRaw.setPosition((long) (imgX - rectLeft) * imagePixelBytes);
                imageRaw.write(rowBuf, i * passPixelBytes, passPixelBytes);
            }
        }

    }

    /**
     * Bit-level variant used for depths other than 8. The source bit is i * bitsPerPixel and the
     * destination bit is rowBitOffset + (x - left) * bitsPerPixel, so pixels narrower than a byte
     * land mid-byte.
     */
    private static void copyPassBits(int passColumns, int colShift, int colOffset, int bitsPerPixel, int rowBitOffset, Rectangle2 rect, byte[] rowBuf, ByteSource imageRaw) {
        int rectLeft = rect.getLeft();
        int rectRight = rect.getRight();
        int passBits = bitsPerPixel;
        for (int i = 0; i < passColumns; ++i) {
            int imgX = (i << colShift) + colOffset;
            if (imgX >= rectLeft && imgX < rectRight) {
                BitCopyUtils.copyBits(rowBuf, i * passBits, imageRaw, rowBitOffset + (imgX - rectLeft) * bitsPerPixel, passBits);
            }
        }

    }

    public PngSettings getHeader() {
        return this.header;
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public ConversionOptions getRawDataSettings() {
        return this.rawDataSettings;
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor loader) {
        // The bottom row comes from the loader's own rect when it exposes one. Otherwise it is the
        // header's getTimestamp value, used elsewhere as the full image height, so the reader is
        // kept until the last image row.
        OffsetPixelProcessor offsetloader = TypeHelper.as(loader, OffsetPixelProcessor.class);
        if (offsetloader != null) {
            this.bottomRow = offsetloader.getRect().getBottom();
        } else {
            PixelCopyProcessor64 argb32PartialPixelLoader = TypeHelper.as(loader, PixelCopyProcessor64.class);
            if (argb32PartialPixelLoader != null) {
                this.bottomRow = argb32PartialPixelLoader.getRect().getBottom();
            } else {
                this.bottomRow = (int) (4294967295L & (long) this.header.getTimestamp());
            }
        }

        ReaderHolder settings = this.createSettings();
        // Only non-interlaced data reuses a cached reader; interlaced decoding opens its own
        // reader on every call.
        if ((this.header.getProgressive() & 255) == 0) {
            ScanlineReader reader;
            synchronized (this.lock) {
                // The first load for a loader creates and caches its reader; later loads for the
                // same loader reuse it.
                if (!this.rowCache.containsKey(loader)) {
                    reader = this.createRowCache();
                    this.rowCache.addItem(loader, reader);
                } else {
                    reader = this.rowCache.get_Item(loader);
                }
            }

            // The reader travels to loadRawData inside the settings, where the ReaderHolder cast
            // in the progressive-0 branch picks it up.
            settings.setReader(reader);
        }

        ByteToPixelProcessor rowLoader = this.createRowLoader(loader);
        int bitDepth = this.header.getBitDepth() & 255;
        // The unpacker is skipped only for 8-bit data, and for 16-bit data when the loader is a
        // ColorKeyMarker. For example, 4-bit palette data, or 16-bit data with any other loader,
        // goes through UnpackerFactory.create first.
        if (bitDepth != 8 && (bitDepth != 16 || !TypeHelper.is(loader, ColorKeyMarker.class))) {
            this.loadRawData(rect, settings, UnpackerFactory.create(bitDepth, this.header.getColorType() == 3, rowLoader));
        } else {
            this.loadRawData(rect, settings, rowLoader);
        }

    }

    /**
     * Chooses the decoder by PNG color type: 0 grayscale, 2 RGB, 3 palette, 4 gray with alpha and
     * 6 RGBA. Any other value throws.
     */
    private ByteToPixelProcessor createRowLoader(PixelProcessor argb32Loader) {
        ByteToPixelProcessor rowLoader;
        switch (this.header.getColorType()) {
            case 0:
                rowLoader = new GrayscaleDecoder(argb32Loader, this.header);
                break;
            case 2:
                rowLoader = new RgbDecoder(argb32Loader, this.header);
                break;
            case 3:
                rowLoader = new PaletteDecoder(argb32Loader, this.header.getPalette(), this.header);
                break;
            case 4:
                rowLoader = new GrayAlphaDecoder(argb32Loader, this.header);
                break;
            case 6:
                rowLoader = new RgbaDecoder(argb32Loader, this.header);
                break;
            default:
                throw new ArgumentException2("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }

        return rowLoader;
    }

    @Override
    public void loadRawData(Rectangle2 rect, ConversionOptions settings, RawDataLoader rowLoader) {
        ConversionOptions outSettings = this.getRawDataSettings();
        PngSettings header = this.header;
        PixelFormat2 inFormat = outSettings.getPixelDataFormat();
        PixelFormat2 outFormat = settings.getPixelDataFormat();
        RawDataLoader targetLoader;
        // Formats count as equal only when pixel format, bits per pixel and channel count all
        // agree; rows then go straight to rowLoader.
        if (inFormat.getPixelFormat() == outFormat.getPixelFormat() && inFormat.getBitsPerPixel() == outFormat.getBitsPerPixel() && inFormat.getChannelsCount() == outFormat.getChannelsCount()) {
            targetLoader = rowLoader;
        } else {
            Object operationTag = null;
            if (this.cancelToken != null) {
                operationTag = this.cancelToken.getTag();
            }

            // Formats differ, so rows pass through a converter built from the full image width,
            // the rect height and the stride of a full source row. Its output stride is the bytes
            // the rect spans, from the byte of its left edge to the byte of its right edge. For
            // example, 100 pixels at 24 bits give 300 bytes.
            ColorConverterBase mediator = ColorConverterRegistry.create((int) (4294967295L & (long) header.getDataLength()), rect.getHeight(), this.header.computeRowSize((int) (4294967295L & (long) this.header.getDataLength())), header.getPalette(), inFormat, rect, settings.getColorPalette(), outFormat, (rect.getRight() * outFormat.getBitsPerPixel() + 7) / 8 - rect.getLeft() * outFormat.getBitsPerPixel() / 8, settings.getDitheringMethod(), settings.getIndexedColorConverter(), settings.getCustomColorConverter(), settings.getFallbackIndex(), operationTag);
            targetLoader = new ColorConvertingSink(mediator, rowLoader);
        }

        // 0 decodes plain rows and 1 decodes seven-pass interlaced data; any other value throws.
        switch (header.getProgressive()) {
            case 0:
                ReaderHolder rds = TypeHelper.as(settings, ReaderHolder.class);
                // Prefers the reader cached by loadPartialArgb32Pixels. Callers passing settings
                // without one get a fresh reader.
                ScanlineReader reader = rds != null && rds.getReader() != null ? rds.getReader() : this.createRowCache();
                this.decodeRows(rect, targetLoader, reader);
                break;
            case 1:
                // The first try buffers the whole rect in one allocation. On OutOfMemoryError it
                // retries twice with one swap-backed stream per rect row, and a third failure is
                // wrapped in ImageException2.
                try {
                    this.decodeInterlaced(rect, targetLoader, false);
                } catch (OutOfMemoryError firstError) {
                    try {
                        this.decodeInterlaced(rect, targetLoader, true);
                    } catch (OutOfMemoryError secondError) {
                        try {
                            this.decodeInterlaced(rect, targetLoader, true);
                        } catch (OutOfMemoryError lastError) {
                            throw new ImageException2("PNG decoder out of memory.", lastError);
                        }
                    }
                }
                break;
            default:
                throw new ImageException2(StringFormatter.format("This interlace {0} method is not supported yet.", new Object[]{header.getProgressive()}), new NotSupportedException());
        }

    }

    @Override
    protected void releaseManagedResources() {
        // Cached readers are disposed before dataStream, since they read through views of it.
        this.releaseRowCache((ScanlineReader) null);
        this.dataStream.dispose();
        super.releaseManagedResources();
    }

    /**
     * Each reader starts two bytes into the concatenated data and uses the same header.
     */
    private ScanlineReader createRowCache() {
        ImageSource stream = new SubStream(this.dataStream);
        stream.seek(2L, 0);
        return new ScanlineReader(stream, this.header);
    }

    /**
     * Counts the filtered bytes needed for rect's rows at the full image width, with each row
     * taking computeRowSize bytes plus one more. For non-interlaced data, height 5 with a 30-byte
     * row gives 5 * 31 = 155. Interlaced data sums the same product over all seven passes, using
     * each pass's own rows and columns.
     */
    private int calculateBufferSize(Rectangle2 rect) {

        PngSettings header = this.header;
        int width = (int) (4294967295L & (long) header.getDataLength());
        int height = rect.getHeight();
        if ((header.getProgressive() & 255) == 0) {
            return height * (this.header.computeRowSize(width) + 1);
        } else if ((header.getProgressive() & 255) == 1) {
            int valid = 0;
            for (int passIndex = 0; passIndex < 7; ++passIndex) {
                int passColumns = InterlaceMath.passColumns(width, passIndex);
                int passRowsInt = InterlaceMath.passRows(height, passIndex);
                int passRowSize = this.header.computeRowSize(passColumns) + 1;
                valid += passRowsInt * passRowSize;
            }

            return valid;
        } else {
            throw new ImageException2("Interlace not supported.", new ArgumentException2(StringFormatter.format("Interlace {0} method is not supported.", new Object[]{header.getProgressive()})));
        }
    }

    private void setHeader(PngSettings value) {
        this.header = value;
    }

    /**
     * Given a reader, removes the first cache entry holding it, then disposes the reader whether
     * or not an entry matched; the break stops iteration right after the removal. Given null,
     * disposes every cached reader and empties the cache.
     */
    private void releaseRowCache(ScanlineReader reader) {
        synchronized (this.lock) {
            Iterator<DictionaryEntry2<PixelProcessor, ScanlineReader>> enumerator = this.rowCache.iterator();
            if (reader != null) {
                try {
                    while (enumerator.hasNext()) {
                        DictionaryEntry2<PixelProcessor, ScanlineReader> item = enumerator.next();
                        if (item.getValue() == reader) {
                            this.rowCache.removeItemByKey(item.getKey());
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }

                reader.dispose();
            } else {
                try {
                    while (enumerator.hasNext()) {
                        enumerator.next().getValue().dispose();
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }

                this.rowCache.clear();
            }

        }
    }

    /**
     * Builds the settings for undecoded rows: the header palette, a line size from the full width,
     * and a pixel format from color type and bit depth. Palette images always report 8-bit
     * indexed.
     */
    private ReaderHolder createSettings() {
        PngSettings header = this.header;
        ReaderHolder settings = new ReaderHolder();
        settings.setColorPalette(header.getPalette());
        settings.setCustomColorConverter(null);
        settings.setFallbackIndex(0);
        settings.setIndexedColorConverter(null);
        settings.setLineSize(header.computeRowSize((int) (4294967295L & (long) this.header.getDataLength())));
        int bitDepth = this.header.getBitDepth() & 255;
        switch (header.getColorType()) {
            case 0:
                settings.setPixelDataFormat(PixelFormat2.ofGrayscale(bitDepth));
                break;
            case 2:
                settings.setPixelDataFormat(PixelFormat2.ofRgb(bitDepth));
                break;
            case 3:
                settings.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                break;
            case 4:
                settings.setPixelDataFormat(PixelFormat2.ofGrayscaleAlpha(bitDepth));
                break;
            case 6:
                settings.setPixelDataFormat(PixelFormat2.ofRgba(bitDepth));
                break;
            default:
                throw new ArgumentException2("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }

        return settings;
    }

    /**
     * Reads rect's rows through reader and passes them to loader. On success the reader stays
     * cached for the next call. On any failure, callGC releases it, but only if it has moved past
     * its starting position.
     */
    private void decodeRows(Rectangle2 rect, RawDataLoader loader, final ScanlineReader reader) {
        boolean needCallGc = true;
        int MAX_BUFFER_SIZE = 87040;
        int memoryBlockSize = rect.getWidth() * rect.getHeight();
        // The full image width and height come from getDataLength and getTimestamp.
        int fullImageWidth = (int) this.header.getDataLength();
        int fullImageHeight = (int) this.header.getTimestamp();
        final long initialPosition = reader.getPosition();
        Runnable callGC = new Runnable() {
            @Override
            public void run() {
                if (reader.getPosition() != initialPosition) {
                    PngImage2.this.releaseRowCache(reader);
                }

            }
        };

        try {
            // The full-image buffer length is computed once and passed unchanged to every part.
            int fullImageBufferLen = this.calculateBufferSize(new Rectangle2(0, 0, fullImageWidth, fullImageHeight));
            // Splitting happens only when the memory scope has a limit and the rect holds more
            // than 87040 pixels. Each part then has 87040 / width rows (at least one), for example
            // 87 rows at width 1000. The last part takes whatever rows remain.
            if (this.streamFactory.getEffectiveLimit() > 0 && memoryBlockSize > MAX_BUFFER_SIZE) {
                // Process large images by parts
                int rowsPerDecode = Math.max(1, MAX_BUFFER_SIZE / rect.getWidth());
                int skippedRowsCount = 0;
                for (; skippedRowsCount < rect.getHeight(); ) {
                    // The last part is shortened so the parts add up to rect's height exactly. For
                    // height 200 and 87 rows per part, the parts are 87, 87 and 26 rows.
                    if ((rowsPerDecode + skippedRowsCount) > rect.getHeight()) {
                        rowsPerDecode = rect.getHeight() - skippedRowsCount;
                    }

                    Rectangle2 partialRect = new Rectangle2(rect.getX(), rect.getY() + skippedRowsCount, rect.getWidth(), rowsPerDecode);
                    skippedRowsCount += rowsPerDecode;
                    this.decodeArea(partialRect, loader, reader, fullImageWidth, fullImageBufferLen);
                }
            } else {
                this.decodeArea(rect, loader, reader, fullImageWidth, fullImageBufferLen);
            }

            // Reached only when every part has decoded, so the finally block leaves the reader
            // cached.
            needCallGc = false;
        } catch (OutOfMemoryError outOfMemory) {
            callGC.run();
            // Out of memory maps to BufferOverflowException with Integer.MAX_VALUE and arithmetic
            // overflow to the same type with 4; both release the reader first.
            throw new BufferOverflowException("Out of memory", outOfMemory, Integer.MAX_VALUE);
        } catch (ArithmeticException overflow) {
            callGC.run();
            throw new BufferOverflowException("Buffer overflow", overflow, 4);
        } finally {
            if (needCallGc) {
                callGC.run();

            }

        }

    }

    /**
     * Reads one part's rows into a byte array and feeds them to loader region by region, with
     * progress. A negative size from calculateBufferSize means int overflow and becomes
     * OverflowException. rowSeek is the full filtered row stride, computeRowSize plus one.
     */
    private void decodeArea(Rectangle2 rect, RawDataLoader loader, ScanlineReader reader, int fullImageWidth, int fullImageBufferLen) {
        int bufferLen = this.calculateBufferSize(rect);
        if (bufferLen < 0) {
            throw new OverflowException();
        } else {
            int rowSeek = this.header.computeRowSize(fullImageWidth) + 1;
            byte[] block = reader.readRows(rowSeek, rect.copy(), fullImageBufferLen, bufferLen);
            // Once this part reaches the load's bottom row, the reader is released and removed
            // from the cache right after reading, before the rows are processed.
            if (rect.getBottom() >= this.bottomRow) {
                this.releaseRowCache(reader);
            }

            PixelRegionProcessor.processRegionWithProgress(rect, new AreaRowProcessor(block, rect, this.header, this.cancelToken, loader, this.streamFactory), this.cancelToken);
        }
    }

    /**
     * Walks all seven passes in order and scatters each pass pixel whose image row and column fall
     * inside rect into a rect-sized buffer. That buffer has rows of computeRowSize(rect width)
     * bytes, and the rows are then handed to rowLoader. With useLimitedMemory, each rect row gets
     * its own stream from SwapStreamManager, created on first write, instead of one large buffer.
     */
    private void decodeInterlaced(Rectangle2 rect, RawDataLoader rowLoader, boolean useLimitedMemory) {
        int fullImageWidth = (int) (4294967295L & (long) header.getDataLength());
        int fullImageHeight = (int) (4294967295L & (long) header.getTimestamp());
        int rectHeight = rect.getHeight();
        int bitDepth = this.header.getBitDepth() & 255;
        int samplesPerPixel = this.header.getSamplesPerPixel();
        int bitsPerPixel = bitDepth * samplesPerPixel;
        int seekPositionToNextPass = 0;
        int rectRowSize = this.header.computeRowSize(rect.getWidth());
        BytePixelBuffer rectBlock = null;
        StreamContainer2[] rectBlocks = null;
        // Checked every 100 pass rows; an interrupted token aborts with
        // OperationInterruptedException.
        CancellationToken token = CancellationSource.getCurrent();

        try {
            if (useLimitedMemory) {
                rectBlocks = new StreamContainer2[rectHeight];
            } else {
                rectBlock = this.streamFactory.allocateFilledBytesAt(new Rectangle2(Point2.getEmpty(), new Size2(rectRowSize, rectHeight)));
            }

            ScanlineReader reader = this.createRowCache();
            int rectTop = rect.getTop();
            int rectBottom = rect.getBottom();

            try {
                for (int passIndex = 0; passIndex < 7; ++passIndex) {
                    int numberOfRows = InterlaceMath.passRows(fullImageHeight, passIndex);
                    int numberOfColumns = InterlaceMath.passColumns(fullImageWidth, passIndex);
                    int passRowSize = this.header.computeRowSize(numberOfColumns);
                    int passBytesPerRaw = passRowSize + 1;
                    int rowShift = InterlaceMath.rowShift(passIndex);
                    int rowOffset = InterlaceMath.rowOffset(passIndex);
                    int colShift = InterlaceMath.columnShift(passIndex);
                    int colOffset = InterlaceMath.columnOffset(passIndex);
                    int rowDistance = 1 << rowShift;
                    // A pass is skipped when rect is shorter than the pass row spacing and its top
                    // lies past rectBottom - (rectBottom % spacing - rowOffset). The skipped bytes
                    // are added up and consumed in one read before the next decoded pass. For
                    // spacing 8, offset 0, top 3 and bottom 6: 6 % 8 - 0 = 6, 6 - 6 = 0, and 3 >
                    // 0, so the pass is skipped.
                    if (rectHeight < rowDistance && rectTop > rectBottom - (rectBottom % rowDistance - rowOffset)) {
                        seekPositionToNextPass += passBytesPerRaw * numberOfRows;
                    } else {
                        if (seekPositionToNextPass > 0) {
                            reader.readBytes(seekPositionToNextPass);
                            seekPositionToNextPass = 0;
                        }

                        if (numberOfRows != 0 && numberOfColumns != 0) {
                            // Sets the reader up for this pass's row width before its rows are
                            // read.
                            reader.initHeader(passRowSize, bitDepth, samplesPerPixel);

                            for (int yIndex = 0; yIndex < numberOfRows; ++yIndex) {
                                if ((yIndex % 100) == 0 && token.isInterrupted()) {
                                    throw new OperationInterruptedException("The operation has been interrupted.");
                                }

                                // Maps a pass row to an image row. With rowShift 3 and rowOffset
                                // 4, pass row 2 is image row 20.
                                int fullImageRowNumber = (yIndex << rowShift) + rowOffset;
                                // Every pass row is read, even outside rect, so the reader's
                                // position stays in step with the data.
                                byte[] currentRow = reader.readRaw(passBytesPerRaw);
                                if (fullImageRowNumber >= rectTop && fullImageRowNumber < rectBottom) {
                                    int index = fullImageRowNumber - rectTop;
                                    if (!useLimitedMemory) {
                                        // 8-bit data copies whole bytes per sample. Other depths
                                        // copy bits, starting at the row's bit offset index *
                                        // rectRowSize * 8.
                                        if (bitDepth == 8) {
                                            copyPassSamples(numberOfColumns, colShift, colOffset, samplesPerPixel, index * rectRowSize, rect, currentRow, rectBlock);
                                        } else {
                                            copyPassBits(numberOfColumns, colShift, colOffset, bitsPerPixel, index * rectRowSize * 8, rect, currentRow, rectBlock);
                                        }
                                    } else {
                                        if (rectBlocks[index] == null) {
                                            rectBlocks[index] = SwapStreamManager.createStream((long) rectRowSize);
                                        }

                                        if (bitDepth == 8) {
                                            writePassSamples(numberOfColumns, colShift, colOffset, samplesPerPixel, rect, currentRow, rectBlocks[index]);
                                        } else {
                                            writePassBits(numberOfColumns, colShift, colOffset, bitsPerPixel, rect, currentRow, rectBlocks[index]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } finally {
                reader.dispose();
            }

            int rowRemainder;
            if (useLimitedMemory) {
                byte[] remainder = new byte[rectRowSize];
                Rectangle2 partialRect = new Rectangle2(rect.getX(), rectTop, rect.getWidth(), 1);

                // Each row is delivered as a one-row rectangle. Its stream is disposed and cleared
                // right after, so the finally block does not dispose it again.
                for (rowRemainder = 0; rowRemainder < rectHeight; ++rowRemainder) {
                    rectBlocks[rowRemainder].setPosition(0L);
                    rectBlocks[rowRemainder].getInnerStream().read(remainder, 0, rectRowSize);
                    rowLoader.process(partialRect, remainder, partialRect.toPoint(), new Point2(partialRect.getRight(), partialRect.getBottom()));
                    rectBlocks[rowRemainder].dispose();
                    rectBlocks[rowRemainder] = null;
                    partialRect.setY(partialRect.getY() + 1);
                }
            } else {
                rowRemainder = 0;
                // rectBlock is delivered chunk by chunk, and each chunk's height advances the row,
                // so chunks map to consecutive rect rows.
                Iterator<ArrayHandle> enumerator = rectBlock.getChunks(true).iterator();

                try {
                    while (enumerator.hasNext()) {
                        ArrayHandle chunk = enumerator.next();
                        Rectangle2 partialRect = new Rectangle2(rect.getX(), rect.getY() + rowRemainder, rect.getWidth(), chunk.handle.getHeight());
                        rowLoader.process(partialRect, chunk.getBytes(), partialRect.toPoint(), new Point2(partialRect.getRight(), partialRect.getBottom()));
                        rowRemainder += chunk.handle.getHeight();
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }
        } catch (ArithmeticException overflow) {
            throw new BufferOverflowException("Buffer overflow", overflow, 4);
        } finally {
            // Disposes whatever buffers remain when decoding ends early or fails.
            if (rectBlocks != null) {
                for (StreamContainer2 aRectLine : rectBlocks) {
                    if (aRectLine != null) {
                        aRectLine.dispose();
                    }
                }
            }

            if (rectBlock != null) {
                rectBlock.dispose();
            }

        }

    }

    /**
     * Writes one pass row's in-rect pixels into a bit-packed rect row stream without disturbing
     * neighbouring bits. At 2 bits per pixel and rect column 3, the destination bits run from 6 to
     * 8 and the bytes from 0 to (8 + 7) / 8 = 1. So writeLen is 2 and the pixel starts at bit 6 of
     * buffer.
     */
    private static void writePassBits(int passColumns, int colShift, int colOffset, int bitsPerPixel, Rectangle2 rect, byte[] rowBuf, StreamContainer2 imageRaw) {
        // Holds one byte more than a pixel can span, matching the extra byte in writeLen.
        byte[] buffer = new byte[1 + (bitsPerPixel + 7) / 8];
        int rectRight = rect.getRight();
        int rectLeft = rect.getLeft();
        int passBits = bitsPerPixel;
        for (int i = 0; i < passColumns; ++i) {
            int imgX = (i << colShift) + colOffset;
            if (imgX >= rectLeft && imgX < rectRight) {
                int sourceBitIndex = i * passBits;
                int beginDstIndex = (imgX - rectLeft) * bitsPerPixel;
                int endDstIndex = beginDstIndex + bitsPerPixel;
                int beginDstByte = beginDstIndex / 8;
                int endDstByte = (endDstIndex + 7) / 8;
                int writeLen = endDstByte - beginDstByte + 1;
                // Read-modify-write the destination bytes so neighbouring pixels keep their bits
                imageRaw.setPosition(beginDstByte);
                imageRaw.read(buffer, 0, writeLen);
                BitCopyUtils.copyBitsToArray(rowBuf, sourceBitIndex, buffer, beginDstIndex % 8, passBits);
                imageRaw.setPosition(beginDstByte);
                imageRaw.write(buffer, 0, writeLen);
            }
        }

    }

    /**
     * Paint operation that delivers a decoded block of full-width rows to rowLoader for each area
     * PixelRegionProcessor hands it. sourceRect records where the block's first row sits in the
     * image.
     */
    private static class AreaRowProcessor implements PaintOperation {
        private final byte[] pixels;
        private final Rectangle2 sourceRect = new Rectangle2();
        private final PngSettings header;
        private final ImageLoadOptions cancelToken;
        private final RawDataLoader rowLoader;
        private final MemoryScope streamFactory;

        public AreaRowProcessor(byte[] block, Rectangle2 rect, PngSettings header, ImageLoadOptions cancelToken, RawDataLoader rowLoader, MemoryScope streamFactory) {
            this.pixels = block;
            rect.copyTo(this.sourceRect);
            this.header = header;
            this.cancelToken = cancelToken;
            this.rowLoader = rowLoader;
            this.streamFactory = streamFactory;
        }

        @Override
        public void process(Rectangle2 area) {
            int fullImageWidth = (int) (4294967295L & (long) this.header.getDataLength());
            int fullImageHeight = (int) (4294967295L & (long) this.header.getTimestamp());
            int areaHeight = area.getHeight();
            // An area covering the whole image is passed on as is; any other area has its bytes
            // cut out of the block row by row.
            if (areaHeight == fullImageHeight && area.getWidth() == fullImageWidth && area.getX() == 0 && area.getY() == 0) {
                this.rowLoader.process(area, this.pixels, new Point2(area.getX(), area.getY()), new Point2(area.getRight(), area.getBottom()), this.cancelToken);
            } else {
                byte[] buf2 = new byte[areaHeight * this.header.computeRowSize(area.getWidth())];
                int separationEof = this.header.computeRowSize(fullImageWidth);
                int separation1 = this.header.computeRowSize(area.getWidth());
                // Block rows use the full row stride, so offset1 starts at the area's first row
                // and column. With a 300-byte full row, an area 2 rows below sourceRect and a
                // computeRowSize(10) of 30, copying starts at byte 630.
                int offset1 = (area.getY() - this.sourceRect.getY()) * separationEof + this.header.computeRowSize(area.getX());
                int offset2 = 0;

                for (int i = 0; i < areaHeight; ++i) {
                    System.arraycopy(this.pixels, offset1, buf2, offset2, separation1);
                    offset1 += separationEof;
                    offset2 += separation1;
                }

                this.rowLoader.process(area, buf2, new Point2(area.getX(), area.getY()), new Point2(area.getRight(), area.getBottom()), this.cancelToken);
            }

            // When a memory limit is in force, unused memory is released after every area.
            if (this.streamFactory.getEffectiveLimit() > 0) {
                this.streamFactory.releaseUnusedMemory();
            }

        }
    }
}
