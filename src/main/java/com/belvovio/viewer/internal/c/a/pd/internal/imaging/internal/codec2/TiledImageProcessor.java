/*
 * Turns image regions delivered through the raw-data callback into encoded rows that go through a
 * CompressingStream. A region that covers the whole image is encoded straight from its array: as
 * one block, or as seven interlace sub-images built by gatherTiles. Smaller regions are copied
 * into a lazily allocated cache laid out like the whole image. From there, rows are encoded as
 * each region reaches a row's end, or all at once when the last byte arrives. processedBytes
 * counts cached bytes across calls and decides when the image is complete. finish() must follow
 * the last region.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interlace.InterlaceMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stateful.StatefulObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Collects image regions, optionally caching them, and encodes them row by row or per interlace pass.
 */
public class TiledImageProcessor extends DisposableObject2 implements StatefulObject, RawDataCallback {
    private final boolean flushOnComplete;
    private final ImageData imageData;
    private final CompressingStream encoderStream;
    private final MemoryManager cacheFactory;
    /**
     * Created on the first partial region with room for every packed row, and released in
     * releaseManagedResources.
     */
    private ByteRegionBuffer cache;
    private final ArcShape bounds;
    /**
     * Running total of bytes copied into the cache over all partial regions. It is compared with
     * the full image size to detect completion.
     */
    private long processedBytes;

    public TiledImageProcessor(Stream2 encoderStream, ImageData imageData, boolean flushOnEnd,
                               MemoryManager cacheFactory) {
        this.imageData = imageData;
        this.flushOnComplete = flushOnEnd;
        this.cacheFactory = cacheFactory;
        // Width and height are cast to int. Every offset below is computed from these bounds.
        this.bounds = new ArcShape(new PointPair(), new Size2((int) this.imageData.getWidth(), (int) this.imageData.getHeight()));
        this.encoderStream = new CompressingStream(encoderStream, imageData.getBlockSize());
    }

    @Override
    public void process(ArcShape rect, byte[] rawData, PointPair location, PointPair maxBounds) {
        int packedPixelSize = this.imageData.getBytesPerPixel();
        int packedRowSize = this.imageData.getRowByteCount(this.bounds.getWidth());

        // Below 8 bits per component, input arrives as one byte per pixel and BitPackingProcessor
        // packs it later. The cache row is therefore the image width in bytes, not
        // getRowByteCount's value.
        if ((this.imageData.getBitDepth() & 0xFF) < 8) {
            packedPixelSize = 1;
            packedRowSize = this.bounds.getWidth();
        }

        // Total cache size. For example, a 10 x 4 image at depth 2 gives 10 * 4 = 40 bytes.
        long packedSourceSize = (long) packedRowSize * this.bounds.getHeight();
        // A region the size of the image is encoded straight from rawData without touching the
        // cache or processedBytes.
        if (rect.getWidth() == this.bounds.getWidth() && rect.getHeight() == this.bounds.getHeight()) {
            if ((this.imageData.getInterlaceMode() & 0xff) == 1) {
                // Each pass index 0..6 is gathered from rawData and encoded as its own block.
                for (int pass = 0; pass < 7; pass++)
                    gatherTiles(pass, packedPixelSize, this.bounds.getWidth(), this.bounds.getHeight(), packedRowSize, rawData);
            } else {
                encodeBlock(rect.getWidth(), rect.getHeight(), rawData);
                return;
            }
        } else {
            // Do not dispose the cache after processing current tile.
            // The cache is created on the first call and kept until this object is disposed.
            if (this.cache == null)
                this.cache = this.cacheFactory.allocate(packedSourceSize, true);

            // Only partial regions reach this point. They must together cover the image exactly
            // once, or processedBytes never equals packedSourceSize.
            processRegion(rect, packedPixelSize, rawData, packedRowSize, packedSourceSize);
        }
    }

    @Override
    public void process(ArcShape rect, byte[] rawData8, PointPair pixelOffset, PointPair codeDelta,
                        ImageDataOptions options) {
        // options is dropped. pixelOffset and codeDelta become the location and maxBounds of the
        // four-argument overload.
        process(rect, rawData8, pixelOffset, codeDelta);
    }

    /**
     * After this the compressor and the target stream are disposed, so no region may be processed
     * afterwards.
     */
    public void finish() {
        // flush the encoder to the stream
        this.encoderStream.close();
    }

    @Override
    public final Object saveState() {
        // Only the byte counter and the encoder state are captured. The cache bytes are not, so a
        // restore leaves whatever the cache already holds.
        SavedState rv = new SavedState();
        rv.setOffset(this.processedBytes);
        rv.setState(this.encoderStream.saveState());
        return rv;
    }

    @Override
    public final void restoreState(Object state) {
        // Any other state object is ignored.
        if (state instanceof SavedState) {
            SavedState st = (SavedState) state;
            this.processedBytes = st.getOffset();
            this.encoderStream.restoreState(st.getState());
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (this.cache != null) {
            this.cache.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Copies each row of rect into the cache, then encodes depending on the interlace mode and
     * flushOnComplete. processedBytes is updated only after the loop. A cancellation thrown
     * mid-region therefore leaves cached rows behind without counting them.
     */
    private void processRegion(ArcShape rect, int packedPixelSize, byte[] rawData, int packedRowSize,
                                    long packedSourceSize) {
        int sourceWidth = this.bounds.getWidth();
        int sourceHeight = this.bounds.getHeight();
        byte interlaceMode = this.imageData.getInterlaceMode();
        int packedSourceRowLength = rect.getWidth() * packedPixelSize;
        long packedSourceProcessedBytes = this.processedBytes;
        long sourceDataPosition = 0;
        // Start offset of the region in the cache. For example, x = 4, y = 2, pixel size 3 and row
        // size 300 give 12 + 600 = 612.
        long cachePosition = (long) rect.getX() * packedPixelSize + (long) rect.getY() * packedRowSize;

        // Rows can be encoded as soon as the region reaches the end of a packed row.
        boolean useRegionCache = (rect.getX() + rect.getWidth()) * packedPixelSize >= packedRowSize;
        byte[] bufferCopy = null;
        ByteArrayStream bufferCopyStream = null;
        // A row copy buffer is needed only for immediate per-row encoding of non-interlaced data.
        if (useRegionCache && (interlaceMode & 0xFF) == 0) {
            if (!this.flushOnComplete) {
                bufferCopy = new byte[packedRowSize];
                bufferCopyStream = new ByteArrayStream(bufferCopy);
            }
        }

        // Cancellation is polled on rows whose index is a multiple of 100.
        CancellationToken cancellationToken = CancellationToken2.getCurrent();
        int end = rect.getBottom();
        for (int i = rect.getY(); i < end; i++) {
            if ((i % 100) == 0) {
                if (cancellationToken.isCancellationRequested())
                    throw new OperationInterruptedException("The operation has been interrupted.");
            }

            // rawData holds the region's rows back to back at the region's width.
            // sourceDataPosition advances by packedSourceRowLength per row.
            ByteRegionBuffer.copyToBuffer(new ByteArrayStream(rawData), sourceDataPosition, this.cache, cachePosition,
                    packedSourceRowLength);

            cachePosition += packedRowSize;
            packedSourceProcessedBytes += packedSourceRowLength;
            if ((interlaceMode & 0xff) == 0) {
                // In this mode nothing is encoded until the final byte of the image is cached.
                // Then processRows encodes every row in order.
                if (this.flushOnComplete) {
                    if (packedSourceProcessedBytes == packedSourceSize)
                        processRows(sourceWidth, sourceHeight, packedRowSize);
                } else {
                    // The whole cached row i is encoded, so regions to the left on that row must
                    // have been processed already.
                    if (useRegionCache) {
                        ByteRegionBuffer.copyFromBuffer(this.cache, (long) i * packedRowSize, bufferCopyStream, 0,
                                packedRowSize);
                        encodeBlock(sourceWidth, 1, bufferCopy);
                    }
                }
            } else if ((interlaceMode & 0xff) == 1) {
                // Interlaced data is encoded once the whole image is cached.
                if (packedSourceProcessedBytes == packedSourceSize) {
                    // The seven passes are encoded from the complete cache once its last byte is
                    // in.
                    for (int pass = 0; pass < 7; pass++)
                        encodeTiles(pass, packedPixelSize, sourceWidth, sourceHeight, packedRowSize);
                }
            }

            sourceDataPosition += packedSourceRowLength;
        }

        this.processedBytes = packedSourceProcessedBytes;
    }

    /**
     * Reads each cached row into one buffer and encodes it as a one-row block. Each row therefore
     * gets a fresh TileProcessor from encodeBlock.
     */
    private void processRows(int sourceWidth, int sourceHeight, int packedRowSize) {
        CancellationToken cancellationToken = CancellationToken2.getCurrent();
        byte[] bufferCopy = new byte[packedRowSize];
        for (int i = 0; i < sourceHeight; i++) {
            if ((i % 100) == 0) {
                if (cancellationToken.isCancellationRequested())
                    throw new OperationInterruptedException("The operation has been interrupted.");
            }

            ByteRegionBuffer.copyFromBuffer(this.cache, (long) i * packedRowSize, new ByteArrayStream(bufferCopy),
                    0, packedRowSize);
            encodeBlock(sourceWidth, 1, bufferCopy);
        }
    }

    /**
     * Builds one interlace pass from the cache. Rows start at pass2Origin and step by blockSize.
     * Columns start at pass1Origin and step by blockSpan. The pass is destWidth by destHeight
     * pixels, fed row by row through one TileProcessor.
     */
    private void encodeTiles(int pass, int packedPixelSize, int sourceWidth, int sourceHeight, int packedRowSize) {
        CancellationToken cancellationToken = CancellationToken2.getCurrent();
        int destWidth = InterlaceMath.pass1Offset(sourceWidth, pass);
        int destHeight = InterlaceMath.pass2Offset(sourceHeight, pass);

        int pass1Delta = InterlaceMath.blockSize(pass);
        int pass1Start = InterlaceMath.blockSpan(pass);
        int pass2Start = InterlaceMath.pass2Origin(pass);
        int pass1Stop = InterlaceMath.pass1Origin(pass);

        // src pos to next pixel in the row
        int step = packedPixelSize * pass1Start;
        int rawSourceOffset = packedPixelSize * pass1Stop;
        TileProcessor tileProcessor = new TileProcessor(this.encoderStream, this.imageData.getRowByteCount(destWidth),
                destHeight, this.imageData.getBytesPerPixel(), this.imageData.getFilterType());
        BitPackingProcessor packingProcessor = new BitPackingProcessor(this.imageData, tileProcessor);

        // Sized for a full row. Only the first destWidth pixels of each pass row are filled.
        byte[] packedTileRowBuffer = new byte[packedRowSize];

        // if bitsPerPixel < 8, the data should be packed
        int packedBitsPerPixel = this.imageData.getBitDepth() & 0xFF;
        for (int sourceRowNum = pass2Start; sourceRowNum < sourceHeight; sourceRowNum += pass1Delta) {
            if ((sourceRowNum % 100) == 1) {
                if (cancellationToken.isCancellationRequested())
                    throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int sourcePosition = rawSourceOffset;
            int bufferPosition = 0;
            ByteArrayStream target = new ByteArrayStream(packedTileRowBuffer);

            for (int sourceRowColumn = pass1Stop; sourceRowColumn < sourceWidth; sourceRowColumn += pass1Start) {
                ByteRegionBuffer.copyFromBuffer(this.cache, (long) sourceRowNum * packedRowSize + sourcePosition, target,
                        bufferPosition, packedPixelSize);
                sourcePosition += step;
                bufferPosition += packedPixelSize;
            }

            ArcShape rect = new ArcShape(0, sourceRowNum, destWidth, 1);
            // With a rect of destWidth columns, packRegion packs only the gathered bytes before
            // the row is filtered and handed to the encoder stream.
            if (packedBitsPerPixel < 8) {
                byte[] scaledPackedTileRowBuffer = tileProcessor.encodeRow(
                        packingProcessor.packRegion(rect, packedTileRowBuffer), 0);
                this.encoderStream.process(rect, scaledPackedTileRowBuffer, rect.getLocation(),
                        new PointPair(rect.getRight(), rect.getBottom()));
            } else {
                packedTileRowBuffer = tileProcessor.encodeRow(packedTileRowBuffer, 0);
                this.encoderStream.process(rect, packedTileRowBuffer, rect.getLocation(),
                        new PointPair(rect.getRight(), rect.getBottom()));
            }
        }
    }

    /**
     * Same pixel selection as encodeTiles, but read from the complete rawData array. The pass
     * pixels are placed contiguously in tileData and encoded as one block.
     */
    private void gatherTiles(int pass, int packedPixelSize, int sourceWidth, int sourceHeight, int packedRowSize,
                             byte[] sourceData) {
        int destWidth = InterlaceMath.pass1Offset(sourceWidth, pass);
        int destHeight = InterlaceMath.pass2Offset(sourceHeight, pass);
        int pass1Delta = InterlaceMath.blockSize(pass);
        int pass1Start = InterlaceMath.blockSpan(pass);
        int pass2Start = InterlaceMath.pass2Origin(pass);
        int pass1Stop = InterlaceMath.pass1Origin(pass);

        // src pos to next pixel in the row
        int step = packedPixelSize * pass1Start;
        int rawSourceOffset = packedPixelSize * pass1Stop;
        byte[] tileData = new byte[packedPixelSize * destWidth * destHeight];
        int destPos = 0;

        for (int sourceRowNum = pass2Start; sourceRowNum < sourceHeight; sourceRowNum += pass1Delta) {
            // For example, row 8, a row size of 300 and pixel size 3 at column origin 4 start at
            // 2400 + 12 = 2412.
            int srcPos = sourceRowNum * packedRowSize + rawSourceOffset;
            for (int sourceRowColumn = pass1Stop; sourceRowColumn < sourceWidth; sourceRowColumn += pass1Start) {
                System.arraycopy(sourceData, srcPos, tileData, destPos, packedPixelSize);
                destPos += packedPixelSize;
                srcPos += step;
            }
        }

        encodeBlock(destWidth, destHeight, tileData);
    }

    /**
     * Wraps the block in a new TileProcessor whose rows are getRowByteCount(maxWidth) bytes. Below
     * depth 8, BitPackingProcessor first packs each one-byte-per-pixel row to that width.
     */
    private void encodeBlock(int maxWidth, int maxHeight, byte[] block) {
        TileProcessor tileProcessor = new TileProcessor(this.encoderStream, this.imageData.getRowByteCount(maxWidth),
                maxHeight, this.imageData.getBytesPerPixel(), this.imageData.getFilterType());

        if ((this.imageData.getBitDepth() & 0xff) < 8) {
            new BitPackingProcessor(this.imageData, tileProcessor)
                    .process(new ArcShape(new PointPair(), new Size2(maxWidth, maxHeight)), block,
                            new PointPair(), new PointPair(maxWidth, maxHeight));
        } else {
            tileProcessor.process(new ArcShape(new PointPair(), new Size2(maxWidth, maxHeight)),
                    block, new PointPair(), new PointPair(maxWidth, maxHeight));
        }
    }

    /**
     * offset holds processedBytes. state holds the CompressingStream's own saved state.
     */
    private static class SavedState {
        private long offset;

        public final long getOffset() {
            return this.offset;
        }

        public final void setOffset(long value) {
            this.offset = value;
        }

        private Object state;

        public final Object getState() {
            return this.state;
        }

        public final void setState(Object value) {
            this.state = value;
        }

    }
}
