/*
 * Decodes PNG image data, stored as compressed data chunks, into pixel sinks for whole images or
 * rectangular regions. The constructor joins the chunks' compressed payloads into one pooled
 * buffer, and each PngRowReader reads it through its own stream. setPixelSink picks a color
 * decoder, wrapping it in an unpacker for depths that need one, and calls processTo. processTo
 * converts the pixel format when needed, then sends non-interlaced images through decodeRegion,
 * decodeChunk and RowSource, and Adam7-interlaced images through decodeInterlaced. Non-interlaced
 * readers are cached per sink under cacheLock and are released when decoding reaches
 * pendingBottom, when decoding fails, or when the image is disposed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.os;

import com.belvovio.viewer.internal.codepages.DisposableStream;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.b.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.b.DecoderException;
import com.belvovio.viewer.internal.c.a.cd.b.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.cd.b.b.CorruptStreamException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BitCopier;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IntPixelProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelProcessor2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache;
import com.belvovio.viewer.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.png.image.PngInfo;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngCompressedDataChunk;
import com.belvovio.viewer.internal.c.a.cd.g.ot.ColorDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.ot.GrayscaleAlphaColorDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.ot.GrayscaleColorDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.ot.IndexedColorDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.ot.RgbColorDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.ot.RgbaColorDecoder;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngmath.InterlaceMath;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngreading.PngDecoderState;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngreading.PngRowReader;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngreading.SampleExpander;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.unpacking.UnpackerFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.BufferStream;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

/**
 * Lifetime follows ResourceBase: releaseManagedResources frees the cached readers and the shared
 * data buffer.
 */
public class PngImage2 extends ResourceBase implements ManagedImage {
    /**
     * Built once in the constructor and returned by getSettings as the native pixel layout.
     * setPixelSink builds a fresh copy for each call instead of changing this one.
     */
    private final PngDecoderState imageInfo;
    private final ContextOptions pool;
    private final MemoryManager bufferPool;
    /**
     * Guards every read and change of rowCache, both the lookup in setPixelSink and the removals
     * in releaseCachedRows.
     */
    private final Object cacheLock = new Object();
    /**
     * Holds the concatenated compressed payload of all chunks. Every reader from createReader
     * wraps it in its own BufferStream, so it must outlive them all.
     */
    private final ByteRegionBuffer dataStream;
    /**
     * Maps each sink to the reader that decodes non-interlaced rows for it, so later regions for
     * the same sink reuse that reader.
     */
    private final Dictionary2<PixelSink, PngRowReader> rowCache = new Dictionary2<>();
    /**
     * Last row, exclusive, that the current sink will ask for. decodeChunk frees the reader once a
     * strip reaches it. While it is still -1, every decodeChunk call releases the reader.
     */
    private int pendingBottom = -1;
    private PngInfo header;

    public PngImage2(PngInfo header, ItemList<PngCompressedDataChunk> chunks, ContextOptions pool, MemoryManager bufferPool) {
        // The header must be set before createImageInfo runs, because that method reads
        // this.header.
        setHeader(header);
        this.pool = pool;
        this.bufferPool = bufferPool;
        this.imageInfo = createImageInfo();
        // First pass only sums the block sizes, so the buffer can be allocated at its exact size
        // before any bytes are copied.
        int totalSize = 0;
        Iterator<PngCompressedDataChunk> iterator = (Iterator)chunks.iterator();
        try {
            while (iterator.hasNext()) {
                PngCompressedDataChunk chunk2 = iterator.next();
                totalSize += chunk2.getBlockSize();
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // The buffer is exactly the sum of the block sizes, so each chunk's payload lands directly
        // after the previous one with no gap and no trailing space.
        this.dataStream = this.bufferPool.createByteBuffer(totalSize);
        BufferStream writer = new BufferStream(this.dataStream);
        try {
            writer.setPosition(0L);
            Iterator<PngCompressedDataChunk> iterator2 = (Iterator)chunks.iterator();
            try {
                while (iterator2.hasNext()) {
                    PngCompressedDataChunk chunk = iterator2.next();
                    // The source stream is moved to getTotalLength before getBlockSize bytes are
                    // copied from it, so the copy starts at that position and not at the stream's
                    // current one.
                    chunk.getCompressedStream().setPosition(chunk.getTotalLength());
                    writer.writeFrom(chunk.getCompressedStream(), chunk.getBlockSize());
                }
            }
            finally {
                ((Disposable)iterator2).dispose();
            }
        }
        finally {
            // Only the writer is disposed here. The buffer it filled stays owned by this image.
            writer.dispose();
        }
    }

    /**
     * Copies the byte-aligned pixels of one interlace pass row into the region buffer. Pass pixel
     * i sits at image column (i << shift) + offset. Only columns in [left, right) are copied, to
     * dstBase + (column - left) * pixelBytes. For example, with shift 3, offset 4, left 16 and
     * pixelBytes 3, pixel 2 sits at column 20 and goes to dstBase + 12.
     */
    private static void copyInterlacedPass(final int count, final int shift, final int offset, final int pixelBytes, final int dstBase, final Rectangle2 rect, final byte[] src, final ByteBuffer2 dst) {
        final int left = rect.getLeft();
        final int right = rect.getRight();
        for (int i = 0; i < count; ++i) {
            final int pos = (i << shift) + offset;
            if (pos >= left && pos < right) {
                ByteRegionBuffer.copyFromBytes(src, i * (long)pixelBytes, dst, (long)dstBase + (pos - left) * pixelBytes, pixelBytes);
            }
        }
    }

    /**
     * Same column mapping as copyInterlacedPass, but it writes into a per-row stream. It seeks to
     * the pixel's byte offset within the row before each write, so pixels from later passes fill
     * the gaps between earlier ones.
     */
    private static void writeInterlacedPass(final int count, final int shift, final int offset, final int pixelBytes, final Rectangle2 rect, final byte[] src, final DisposableStream stream) {
        final int right = rect.getRight();
        final int left = rect.getLeft();
        for (int i = 0; i < count; ++i) {
            final int pos = (i << shift) + offset;
            if (pos >= left && pos < right) {
                stream.setPosition((long)(pos - left) * pixelBytes);
                stream.write(src, i * pixelBytes, pixelBytes);
            }
        }
    }

    /**
     * Bit-level version of copyInterlacedPass for depths that are not byte-aligned. Offsets are in
     * bits: source i * bitsPerPixel, destination dstBitBase + (column - left) * bitsPerPixel.
     */
    private static void copyInterlacedPackedPass(final int count, final int shift, final int offset, final int bitsPerPixel, final int dstBitBase, final Rectangle2 rect, final byte[] src, final ByteBuffer2 dst) {
        final int left = rect.getLeft();
        final int right = rect.getRight();
        for (int i = 0; i < count; ++i) {
            final int pos = (i << shift) + offset;
            if (pos >= left && pos < right) {
                BitCopier.copyBitsToBuffer(src, i * bitsPerPixel, dst, dstBitBase + (pos - left) * bitsPerPixel, bitsPerPixel);
            }
        }
    }

    @Override
    public boolean isDirty() {
        // Decoded data is never held as modified state, so this always reports false.
        return false;
    }

    @Override
    public RawDataSettings2 getSettings() {
        return this.imageInfo;
    }

    /**
     * Decodes rect into sink. It sets pendingBottom from the sink's bounds, or from the full image
     * height when the sink is not a known processor. It attaches the sink's cached reader for
     * non-interlaced images. It chooses the color path and then defers to processTo.
     */
    @Override
    public void setPixelSink(final Rectangle2 rect, final PixelSink sink) {
        final IntPixelProcessor intProcessor = TypeHelper.castTo(sink, IntPixelProcessor.class);
        if (intProcessor != null) {
            this.pendingBottom = intProcessor.getBounds().getBottom();
        }
        else {
            final LongPixelProcessor2 longProcessor = TypeHelper.castTo(sink, LongPixelProcessor2.class);
            if (longProcessor != null) {
                this.pendingBottom = longProcessor.getBounds().getBottom();
            }
            else {
                this.pendingBottom = (int)(this.header.getLength() & 0xFFFFFFFFL);
            }
        }
        // A new state per call lets the reader be attached without touching the shared imageInfo.
        // Because processTo receives this PngDecoderState, it can recover the reader from it.
        final PngDecoderState state = this.createImageInfo();
        // Only non-interlaced decoding uses the cache. decodeInterlaced always creates and
        // disposes its own reader.
        if ((this.header.getInterlaceMethod() & 0xFF) == 0) {
            PngRowReader reader;
            synchronized (this.cacheLock) {
                if (!this.rowCache.containsKey(sink)) {
                    reader = this.createReader();
                    this.rowCache.addItem(sink, reader);
                }
                else {
                    reader = this.rowCache.get_Item(sink);
                }
            }
            state.setDecoder(reader);
        }
        final ColorDecoder colorDecoder = this.createColorDecoder(sink);
        final int bitDepth = this.header.getBitDepth() & 0xFF;
        // Bytes go straight to the color decoder only at depth 8, or at depth 16 when the sink
        // accepts long pixels. Every other case goes through an unpacker, with a palette flag for
        // color type 3. For example, a 4-bit indexed image or a 16-bit image into a byte sink is
        // unpacked first.
        if (bitDepth != 8 && (bitDepth != 16 || !TypeHelper.isInstance(sink, LongPixelSink.class))) {
            this.processTo(rect, state, UnpackerFactory.create(bitDepth, this.header.getColorType() == 3, colorDecoder));
        }
        else {
            this.processTo(rect, state, colorDecoder);
        }
    }

    /**
     * Maps the PNG color type (0 gray, 2 RGB, 3 indexed, 4 gray with alpha, 6 RGBA) to the decoder
     * that writes that layout into the sink. Any other value is treated as a corrupt stream.
     */
    private ColorDecoder createColorDecoder(final PixelSink sink) {
        ColorDecoder colorDecoder;
        switch (this.header.getColorType()) {
            case 0: {
                colorDecoder = new GrayscaleColorDecoder(sink, this.header);
                break;
            }
            case 3: {
                colorDecoder = new IndexedColorDecoder(sink, this.header.getColorSpace(), this.header);
                break;
            }
            case 2: {
                colorDecoder = new RgbColorDecoder(sink, this.header);
                break;
            }
            case 4: {
                colorDecoder = new GrayscaleAlphaColorDecoder(sink, this.header);
                break;
            }
            case 6: {
                colorDecoder = new RgbaColorDecoder(sink, this.header);
                break;
            }
            default: {
                throw new CorruptStreamException("Unsupported color mode.", new ArgumentOutOfRangeException2("Unsupported color mode."));
            }
        }
        return colorDecoder;
    }

    @Override
    public void processTo(final Rectangle2 rect, final RawDataSettings2 target, final BytePixelSink sink) {
        final RawDataSettings2 source = this.getSettings();
        final PngInfo info = this.header;
        final ColorSpace2 sourceFormat = source.getPixelFormat();
        final ColorSpace2 targetFormat = target.getPixelFormat();
        BytePixelSink converted;
        // The sink is used unchanged only when color model, total bits and channel count all match
        // the native format.
        if (sourceFormat.getColorModel() == targetFormat.getColorModel() && sourceFormat.getTotalBits() == targetFormat.getTotalBits() && sourceFormat.getChannelCount() == targetFormat.getChannelCount()) {
            converted = sink;
        }
        else {
            Object tag = null;
            if (this.pool != null) {
                tag = this.pool.getTag();
            }
            // Target stride is the bytes the rect spans: 10 pixels at 24 bits give 30.
            final PixelConverter converter = ConverterRegistry.createConverter((int)(info.getDataSize() & 0xFFFFFFFFL), rect.getHeight(), this.header.getRowBytes((int)(this.header.getDataSize() & 0xFFFFFFFFL)), info.getColorSpace(), sourceFormat, rect, target.getColorModel(), targetFormat, (rect.getRight() * targetFormat.getTotalBits() + 7) / 8 - rect.getLeft() * targetFormat.getTotalBits() / 8, target.getPalette(), target.getCompression(), target.getFilter(), target.getDataOffset(), tag);
            // SampleExpander passes each decoded block through the converter before it reaches the
            // original sink.
            converted = new SampleExpander(converter, sink);
        }
        final int interlaceMethod = info.getInterlaceMethod();
        switch (interlaceMethod) {
            case 0: {
                final PngDecoderState state = TypeHelper.castTo(target, PngDecoderState.class);
                // Reuses the reader that setPixelSink attached to a PngDecoderState target. Other
                // targets get a new reader, which starts from the beginning of the data.
                this.decodeRegion(rect, converted, (state != null && state.getDecoder() != null) ? state.getDecoder() : this.createReader());
                break;
            }
            case 1: {
                // On running out of memory, retry with per-row streams instead of one region buffer.
                try {
                    // Each break leaves the switch, so a successful attempt never falls into the
                    // default branch. After a third failure the OutOfMemoryError is rethrown as a
                    // DataLengthException.
                    this.decodeInterlaced(rect, converted, false);
                    break;
                }
                catch (OutOfMemoryError e1) {
                    try {
                        this.decodeInterlaced(rect, converted, true);
                        break;
                    }
                    catch (OutOfMemoryError e2) {
                        try {
                            this.decodeInterlaced(rect, converted, true);
                            break;
                        }
                        catch (OutOfMemoryError e3) {
                            throw new DataLengthException("PNG decoder out of memory.", e3);
                        }
                    }
                }
            }
            default: {
                // Interlace methods other than 0 and 1 are rejected.
                throw new DataLengthException(Strings.format("This interlace {0} method is not supported yet.", new Object[]{Byte.valueOf(this.header.getInterlaceMethod())}), new NotSupportedException2());
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Cached readers are disposed before the buffer they read from. A null argument makes
        // releaseCachedRows free every reader.
        this.releaseCachedRows((PngRowReader)null);
        this.dataStream.dispose();
        super.releaseManagedResources();
    }

    private PngRowReader createReader() {
        // Each reader gets its own stream over the shared buffer, so readers keep independent
        // positions.
        final OutputSink stream = new BufferStream(this.dataStream);
        // Skips the first two bytes of the concatenated data, which in PNG is the zlib stream
        // header, before the reader starts.
        stream.seek(2L, 0);
        return new PngRowReader(stream, this.header);
    }

    /**
     * Returns the number of filtered bytes that cover rect's height at full image width, counting
     * one filter byte per row. For a non-interlaced image where getRowBytes gives 30, a height of
     * 4 gives 4 * 31 = 124. The result can wrap negative on overflow, and decodeChunk checks for
     * that.
     */
    private int computeDataSize(final Rectangle2 rect) {
        final PngInfo info = this.header;
        final int imageWidth = (int)(info.getDataSize() & 0xFFFFFFFFL);
        final int height = rect.getHeight();
        if ((this.header.getInterlaceMethod() & 0xFF) == 0) {
            return height * (this.header.getRowBytes(imageWidth) + 1);
        }
        if ((this.header.getInterlaceMethod() & 0xFF) == 1) {
            int total = 0;
            // Adam7 has seven passes. Each pass adds its own row count times its own row length
            // plus the filter byte.
            for (int pass = 0; pass < 7; ++pass) {
                final int passCols = InterlaceMath.alignX(imageWidth, pass);
                total += InterlaceMath.alignY(height, pass) * (this.header.getRowBytes(passCols) + 1);
            }
            return total;
        }
        throw new DataLengthException("Interlace not supported.", new CorruptStreamException(Strings.format("Interlace {0} method is not supported.", new Object[]{Byte.valueOf(info.getInterlaceMethod())})));
    }

    private void setHeader(final PngInfo header) {
        this.header = header;
    }

    /**
     * With a reader, removes the first cache entry that holds it and disposes it, even when it was
     * not cached. With null, disposes every cached reader and empties the cache. Either way the
     * work happens under cacheLock.
     */
    private void releaseCachedRows(final PngRowReader reader) {
        synchronized (this.cacheLock) {
            final Iterator<KeyValuePair2> iterator = (Iterator<KeyValuePair2>)(Iterator)this.rowCache.iterator();
            if (reader != null) {
                try {
                    while (iterator.hasNext()) {
                        final KeyValuePair2 entry = iterator.next();
                        if (entry.getValue() == reader) {
                            this.rowCache.removeItemByKey(entry.getKey());
                            // Stops right after the removal so the iterator is not advanced over
                            // the changed map.
                            break;
                        }
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }
                reader.dispose();
            }
            else {
                try {
                    while (iterator.hasNext()) {
                        ((PngRowReader)iterator.next().getValue()).dispose();
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }
                // The map is cleared only after all readers are disposed, because the loop reads
                // the readers through the map's iterator.
                this.rowCache.clear();
            }
        }
    }

    /**
     * Builds decoder settings describing the native decoded layout. The line size is the row byte
     * count at full width, and the pixel format follows the color type and bit depth. It throws
     * for unknown color types, as createColorDecoder does.
     */
    private PngDecoderState createImageInfo() {
        final PngInfo info = this.header;
        final PngDecoderState state = new PngDecoderState();
        state.setColorModel(info.getColorSpace());
        state.setFilter(null);
        state.setDataOffset(0);
        state.setCompression(null);
        state.setLineSize(this.header.getRowBytes((int)(this.header.getDataSize() & 0xFFFFFFFFL)));
        final int bitDepth = this.header.getBitDepth() & 0xFF;
        switch (info.getColorType()) {
            case 0: {
                state.setPixelFormat(ColorSpace2.createGrayscale(bitDepth));
                break;
            }
            case 3: {
                // Indexed images are always described as 8-bit indexed, whatever their bit depth.
                // Lower depths reach that layout through the unpacker chosen in setPixelSink.
                state.setPixelFormat(ColorSpace2.getBgrIndexed8Bpp());
                break;
            }
            case 2: {
                state.setPixelFormat(ColorSpace2.createRgbUniform(bitDepth));
                break;
            }
            case 4: {
                state.setPixelFormat(ColorSpace2.createGrayscaleAlphaUniform(bitDepth));
                break;
            }
            case 6: {
                state.setPixelFormat(ColorSpace2.createRgbaUniform(bitDepth));
                break;
            }
            default: {
                throw new CorruptStreamException("Unsupported color mode.", new ArgumentOutOfRangeException2("Unsupported color mode."));
            }
        }
        return state;
    }

    /**
     * Decodes a non-interlaced rect, in strips when a memory limit applies. Rows are handed to the
     * sink through decodeChunk. On any failure the reader is dropped from the cache if it has
     * already read data, because it can no longer resume where a caller would expect.
     */
    private void decodeRegion(final Rectangle2 rect, final BytePixelSink sink, final PngRowReader reader) {
        boolean unlocked = true;
        final int pixelCount = rect.getWidth() * rect.getHeight();
        int imageWidth = (int)this.header.getDataSize();
        int imageHeight = (int)this.header.getLength();
        final long streamPosition = reader.getStreamPosition();
        // Compares against the position recorded before decoding. A reader that consumed nothing
        // stays cached and usable.
        final Runnable unlock = new Runnable() {
            @Override
            public void run() {
                if (reader.getStreamPosition() != streamPosition) {
                    PngImage2.this.releaseCachedRows(reader);
                }
            }
        };
        try {
            // Computed once for the whole image and passed to every strip, so each readRows call
            // knows the total extent of the filtered data.
            final int dataSize = this.computeDataSize(new Rectangle2(0, 0, imageWidth, imageHeight));
            // With a memory limit in effect, large regions are decoded in horizontal strips.
            if (this.bufferPool.getEffectiveLimit() > 0 && pixelCount > 87040) {
                // For example, with a width of 1000 each strip is 87 rows. A height of 200 is then
                // split into strips of 87, 87 and 26, the last one trimmed by the check below.
                int blockHeight = Math.max(1, 87040 / rect.getWidth());
                int currentY = 0;
                while (currentY < rect.getHeight()) {
                    if (blockHeight + currentY > rect.getHeight()) {
                        blockHeight = rect.getHeight() - currentY;
                    }
                    final Rectangle2 strip = new Rectangle2(rect.getX(), rect.getY() + currentY, rect.getWidth(), blockHeight);
                    currentY += blockHeight;
                    this.decodeChunk(strip, sink, reader, imageWidth, dataSize);
                }
            }
            else {
                this.decodeChunk(rect, sink, reader, imageWidth, dataSize);
            }
            // Only reached on success, so the finally block leaves the reader cached.
            unlocked = false;
        }
        catch (OutOfMemoryError er) {
            unlock.run();
            throw new DecoderException("Out of memory", er, Integer.MAX_VALUE);
        }
        catch (ArithmeticException e) {
            unlock.run();
            throw new DecoderException("Buffer overflow", e, 4);
        }
        finally {
            if (unlocked) {
                unlock.run();
            }
        }
    }

    /**
     * Reads the filtered rows of one strip from the reader, frees the reader once the strip
     * reaches pendingBottom, then paints the strip through a RowSource.
     */
    private void decodeChunk(final Rectangle2 rect, final BytePixelSink sink, final PngRowReader reader, final int imageWidth, final int dataSize) {
        final int regionDataSize = this.computeDataSize(rect);
        // A negative size can only come from int overflow in computeDataSize.
        if (regionDataSize < 0) {
            throw new OverflowException2();
        }
        // The stride passed includes the filter byte that starts each row. The returned data is
        // read by RowSource as full-width rows without that byte.
        final byte[] data = reader.readRows(this.header.getRowBytes(imageWidth) + 1, rect.copy(), dataSize, regionDataSize);
        // Freed before painting, because no later region for this sink needs the reader.
        if (rect.getBottom() >= this.pendingBottom) {
            this.releaseCachedRows(reader);
        }
        // PaintUtils drives RowSource.flush for the parts of rect it paints.
        PaintUtils.paintRegion(rect, new RowSource(data, rect, this.header, this.pool, sink, this.bufferPool), this.pool);
    }

    /**
     * Decodes an Adam7-interlaced rect by reading all seven passes in order and scattering the
     * in-range pixels of each pass row into region rows. Those rows are collected either in one
     * region buffer or, when lowMemory is set, in separate row streams, and are then written to
     * the sink top to bottom.
     */
    private void decodeInterlaced(final Rectangle2 rect, final BytePixelSink sink, final boolean lowMemory) {
        final int imageWidth = (int)(this.header.getDataSize() & 0xFFFFFFFFL);
        final int imageHeight = (int)(this.header.getLength() & 0xFFFFFFFFL);
        final int height = rect.getHeight();
        final int bitDepth = this.header.getBitDepth() & 0xFF;
        final int channelCount = this.header.getChannelCount();
        final int bitsPerPixel = bitDepth * channelCount;
        int pendingRows = 0;
        // Rows are stored at the region's width, so column offsets are taken relative to rect's
        // left edge.
        final int rowBytes = this.header.getRowBytes(rect.getWidth());
        ByteRegionBuffer buffer = null;
        DisposableStream[] streams = null;
        final CancellationToken token = ThreadCancellationToken.getCurrent();
        try {
            if (lowMemory) {
                streams = new DisposableStream[height];
            }
            else {
                // One buffer of rowBytes by height bytes holds the whole region at once.
                // Low-memory mode instead allocates row streams only when a row first receives
                // pixels.
                buffer = this.bufferPool.createRegionBuffer(new Rectangle2(Point2.getEmpty(), new Size2(rowBytes, height)));
            }
            // Not cached. The reader must walk every pass from the start, and it is disposed as
            // soon as the passes are read.
            final PngRowReader reader = this.createReader();
            final int top = rect.getTop();
            final int bottom = rect.getBottom();
            try {
                for (int pass = 0; pass < 7; ++pass) {
                    final int passRows = InterlaceMath.alignY(imageHeight, pass);
                    final int passCols = InterlaceMath.alignX(imageWidth, pass);
                    final int passRowBytes = this.header.getRowBytes(passCols);
                    final int passStride = passRowBytes + 1;
                    final int shiftY = InterlaceMath.shiftY(pass);
                    final int offsetY = InterlaceMath.offsetY(pass);
                    final int shiftX = InterlaceMath.shiftX(pass);
                    final int offsetX = InterlaceMath.offsetX(pass);
                    final int step = 1 << shiftY;
                    // For example, for step 8 and offsetY 0 with top 3 and bottom 6: 6 % 8 = 6 and
                    // 6 - (6 - 0) = 0, and 3 > 0, so the pass is skipped. With bottom 10 the same
                    // test gives 8, and row 8 lies in the region, so the pass is decoded.
                    if (height < step && top > bottom - (bottom % step - offsetY)) {
                        // No row of this pass falls in the region; skip its data later in one go.
                        pendingRows += passStride * passRows;
                    }
                    else {
                        // Bytes of skipped passes are consumed in one raw read before the next
                        // needed pass, keeping the reader aligned with that pass's start.
                        if (pendingRows > 0) {
                            reader.readRaw(pendingRows);
                            pendingRows = 0;
                        }
                        // Passes with no rows or no columns, as in very small images, carry no
                        // data and are not inflated.
                        if (passRows != 0 && passCols != 0) {
                            reader.initInflater(passRowBytes, bitDepth, channelCount);
                            for (int r = 0; r < passRows; ++r) {
                                // Checked on every pass row, so long decodes can stop between
                                // rows.
                                if (token != null && token.isCancellationRequested()) {
                                    throw new OperationInterruptedException("The operation has been interrupted.");
                                }
                                final int index = (r << shiftY) + offsetY;
                                // Every row of the pass is read, even rows outside the region,
                                // because pass data is sequential and the reader cannot seek past
                                // them.
                                final byte[] row = reader.readRemainder(passStride);
                                if (index >= top) {
                                    if (index < bottom) {
                                        final int localRow = index - top;
                                        if (!lowMemory) {
                                            if (bitDepth == 8) {
                                                // At depth 8 a pixel is channelCount whole bytes, so
                                                // plain byte copies are enough.
                                                copyInterlacedPass(passCols, shiftX, offsetX, channelCount, localRow * rowBytes, rect, row, buffer);
                                            }
                                            else {
                                                // Other depths, including 16, copy bit ranges.
                                                // localRow * rowBytes * 8 is the bit offset of the
                                                // region row.
                                                copyInterlacedPackedPass(passCols, shiftX, offsetX, bitsPerPixel, localRow * rowBytes * 8, rect, row, buffer);
                                            }
                                        }
                                        else {
                                            if (streams[localRow] == null) {
                                                // A row stream is created the first time any pass
                                                // delivers a pixel to that row.
                                                streams[localRow] = StreamCache.allocate(rowBytes);
                                            }
                                            if (bitDepth == 8) {
                                                writeInterlacedPass(passCols, shiftX, offsetX, channelCount, rect, row, streams[localRow]);
                                            }
                                            else {
                                                writeInterlacedPackedPass(passCols, shiftX, offsetX, bitsPerPixel, rect, row, streams[localRow]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            finally {
                reader.dispose();
            }
            // Each row is drained from its stream and written to the sink as a one-row rectangle,
            // moving down one row at a time.
            if (lowMemory) {
                final byte[] row2 = new byte[rowBytes];
                final Rectangle2 rowRect = new Rectangle2(rect.getX(), top, rect.getWidth(), 1);
                for (int i = 0; i < height; ++i) {
                    streams[i].setPosition(0L);
                    streams[i].getBuffer().read(row2, 0, rowBytes);
                    sink.writePixels(rowRect, row2, rowRect.getLocation(), new Point2(rowRect.getRight(), rowRect.getBottom()));
                    streams[i].dispose();
                    // Cleared after disposal so the finally block does not dispose it again.
                    streams[i] = null;
                    rowRect.setY(rowRect.getY() + 1);
                }
            }
            else {
                int y = 0;
                // The region buffer returns segments that each cover some rows. Their heights
                // advance y, so each segment lands directly below the previous one.
                final Iterator<ArraySegment> iterator = (Iterator)buffer.readAll(true).iterator();
                try {
                    while (iterator.hasNext()) {
                        final ArraySegment segment = iterator.next();
                        final Rectangle2 segRect = new Rectangle2(rect.getX(), rect.getY() + y, rect.getWidth(), segment.bounds.getHeight());
                        sink.writePixels(segRect, segment.getBytes(), segRect.getLocation(), new Point2(segRect.getRight(), segRect.getBottom()));
                        y += segment.bounds.getHeight();
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }
            }
        }
        catch (ArithmeticException e) {
            throw new DecoderException("Buffer overflow", e, 4);
        }
        finally {
            // Frees whatever is still held when decoding stopped early.
            if (streams != null) {
                for (final DisposableStream stream : streams) {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    /**
     * Writes bit-packed pass pixels into a row stream by read-modify-write, so bits of neighboring
     * pixels in the same bytes are kept. The scratch buffer holds the most bytes one pixel can
     * span. For example, with 2 bits per pixel at region column 5: bits 10 to 12, first byte 1,
     * and two bytes are read, patched from bit 2 and written back.
     */
    private static void writeInterlacedPackedPass(final int count, final int shift, final int offset, final int bitsPerPixel, final Rectangle2 rect, final byte[] src, final DisposableStream stream) {
        final byte[] buffer = new byte[1 + (bitsPerPixel + 7) / 8];
        final int right = rect.getRight();
        final int left = rect.getLeft();
        for (int i = 0; i < count; ++i) {
            final int pos = (i << shift) + offset;
            if (pos >= left && pos < right) {
                final int srcBitOffset = i * bitsPerPixel;
                final int dstBitOffset = (pos - left) * bitsPerPixel;
                final int dstEnd = dstBitOffset + bitsPerPixel;
                final int firstByte = dstBitOffset / 8;
                // The count includes one extra byte past the pixel's last byte.
                final int byteCount = (dstEnd + 7) / 8 - firstByte + 1;
                stream.setPosition(firstByte);
                stream.read(buffer, 0, byteCount);
                BitCopier.copyBits(src, srcBitOffset, buffer, dstBitOffset % 8, bitsPerPixel);
                stream.setPosition(firstByte);
                stream.write(buffer, 0, byteCount);
            }
        }
    }

    /**
     * Flush target for PaintUtils. It holds one decoded strip as full-width rows and hands the
     * sink the part of that strip that each flush names.
     */
    private static class RowSource implements Flusher
    {
        private final byte[] data;
        private final Rectangle2 bounds;
        private final PngInfo pngHeader;
        private final ContextOptions pool;
        private final BytePixelSink sink;
        private final MemoryManager bufferPool;

        public RowSource(final byte[] data, final Rectangle2 bounds, final PngInfo pngHeader, final ContextOptions pool, final BytePixelSink sink, final MemoryManager bufferPool) {
            // The caller's bounds are copied, so later changes to that rectangle do not move the
            // source origin.
            this.bounds = new Rectangle2();
            this.data = data;
            bounds.copyTo(this.bounds);
            this.pngHeader = pngHeader;
            this.pool = pool;
            this.sink = sink;
            this.bufferPool = bufferPool;
        }

        @Override
        public void flush(final Rectangle2 rect) {
            final int imageWidth = (int)(this.pngHeader.getDataSize() & 0xFFFFFFFFL);
            final int imageHeight = (int)(this.pngHeader.getLength() & 0xFFFFFFFFL);
            final int height = rect.getHeight();
            if (height != imageHeight || rect.getWidth() != imageWidth || rect.getX() != 0 || rect.getY() != 0) {
                final byte[] row = new byte[height * this.pngHeader.getRowBytes(rect.getWidth())];
                final int fullRowBytes = this.pngHeader.getRowBytes(imageWidth);
                final int rowBytes = this.pngHeader.getRowBytes(rect.getWidth());
                // The starting byte is the row offset from the strip's top plus the byte offset of
                // rect's left column. For example, if getRowBytes(n) is 3n, with an image width of
                // 100, rect 2 rows below the strip top and x = 10: 2 * 300 + 30 = 630.
                int srcOffset = (rect.getY() - this.bounds.getY()) * fullRowBytes + this.pngHeader.getRowBytes(rect.getX());
                int dstOffset = 0;
                for (int y = 0; y < height; ++y) {
                    System.arraycopy(this.data, srcOffset, row, dstOffset, rowBytes);
                    srcOffset += fullRowBytes;
                    dstOffset += rowBytes;
                }
                this.sink.writePixelsWithContext(rect, row, new Point2(rect.getX(), rect.getY()), new Point2(rect.getRight(), rect.getBottom()), this.pool);
            }
            else {
                this.sink.writePixelsWithContext(rect, this.data, new Point2(rect.getX(), rect.getY()), new Point2(rect.getRight(), rect.getBottom()), this.pool);
            }
            // Under a memory limit, the memory manager gets a chance to reclaim space after each
            // flush.
            if (this.bufferPool.getEffectiveLimit() > 0L) {
                this.bufferPool.collectGarbageIfLow();
            }
        }
    }
}
