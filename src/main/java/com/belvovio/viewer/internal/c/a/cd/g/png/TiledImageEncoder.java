/*
 * Encodes pixel data into a compressed PNG data stream, taking either the whole image in one call
 * or rectangular pieces. A whole image is encoded at once, either as seven extracted Adam7 passes
 * or as one tile. Pieces are first copied into tileCache, a buffer for the whole image. Their rows
 * are encoded as they become complete, or all at once when singlePass is set or the image is
 * interlaced. Every path ends in encodeTile or encodeTiles, which filter rows with
 * RowFilterWriter, pack samples below 8 bits with PackedPixelEncoder, and write to the
 * CompressedStreamWrapper.
 */
package com.belvovio.viewer.internal.c.a.cd.g.png;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.core.common.imaging.engine.filtering.RowFilterWriter;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.c.a.cd.g.holders.ValueHolder;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngmath.InterlaceMath;
import com.belvovio.viewer.internal.png.image.PngInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.core.common.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * A composable image encoder.
 */
public class TiledImageEncoder extends ResourceBase implements ValueHolder, BytePixelSink
{
    /**
     * When set, non-interlaced pieces are only cached, and the whole image is encoded once the
     * last byte arrives.
     */
    private final boolean singlePass;
    private final PngInfo options;
    private final CompressedStreamWrapper encoder;
    private final MemoryManager memoryManager;
    /**
     * The whole-image byte buffer for piecewise input, created on the first partial write and
     * disposed in releaseManagedResources.
     */
    private ByteRegionBuffer tileCache;
    private final Rectangle2 bounds;
    /**
     * The number of bytes copied into tileCache so far across calls; deferred encoding waits until
     * this equals the image's total byte count.
     */
    private long processedBytes;

    public TiledImageEncoder(
            OutputSink streamToCompress,
            PngInfo pngOptions,
            boolean useSinglePass,
            MemoryManager memoryManager)
    {
        this.options = pngOptions;
        this.singlePass = useSinglePass;
        this.memoryManager = memoryManager;
        // The image width comes from getDataSize and the height from getLength.
        this.bounds = new Rectangle2(
                new Point2(),
                new Size2((int) this.options.getDataSize(), (int) this.options.getLength()));
        this.encoder = new CompressedStreamWrapper(streamToCompress, pngOptions.getCompressionLevel());
    }

    @Override
    public void writePixels(Rectangle2 rect, byte[] data, Point2 location, Point2 offset)
    {
        int bytesPerPixel = this.options.getBytesPerPixel();
        int bytesPerRow = this.options.getRowBytes(this.bounds.getWidth());
        // Input below 8 bits per sample arrives unpacked at one byte per pixel, so a row is width
        // bytes long. For width 100 at depth 2, that is 100 rather than the packed 25.
        if ((this.options.getBitDepth() & 0xff) < 8)
        {
            bytesPerPixel = 1; // Set pixel size to one byte for packed pixel encoding.
            bytesPerRow = this.bounds.getWidth();
        }

        // Computed as a long because the row bytes times the height can exceed the int range.
        long totalBytes = (long)bytesPerRow * this.bounds.getHeight();

        // A rectangle the size of the image is encoded straight from data, without touching
        // tileCache or processedBytes.
        if (rect.getWidth() == this.bounds.getWidth() && rect.getHeight() == this.bounds.getHeight())
        {
            // Interlace method 1: Adam7.
            if ((this.options.getInterlaceMethod() & 0xff) == 1)
            {
                for (int i = 0; i < 7; i++)
                {
                    this.extractTile(i, bytesPerPixel, this.bounds.getWidth(), this.bounds.getHeight(), bytesPerRow, data);
                }
            }
            else
            {
                this.encodeTile(rect.getWidth(), rect.getHeight(), data);
            }

            return;
        }

        if (this.tileCache == null)
        {
            this.tileCache = this.memoryManager.createByteBuffer(totalBytes, true);
        }

        this.encodeSubRegion(rect, bytesPerPixel, data, bytesPerRow, totalBytes);
    }

    @Override
    public void writePixelsWithContext(Rectangle2 rect, byte[] data, Point2 location, Point2 offset, ContextOptions contextOptions)
    {
        // The context options are ignored.
        this.writePixels(rect, data, location, offset);
    }

    public void closeEncoder()
    {
        // Disposes the compressor and then the output stream, so no writes may follow.
        this.encoder.closeStreams();
    }

    @Override
    public final Object getValue()
    {
        TileState state = new TileState();
        state.setPosition(this.processedBytes);
        state.setPayload(this.encoder.getValue());
        return state;
    }

    @Override
    public final void setValue(Object value)
    {
        if (value instanceof TileState)
        {
            TileState tileState = (TileState)value;
            this.processedBytes = tileState.getPosition();
            this.encoder.setValue(tileState.getPayload());
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        if (this.tileCache != null)
        {
            this.tileCache.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Copies each row of the piece into tileCache at its place in the image, then encodes whatever
     * that row completes. The piece's bytes are read back to back, bytesPerRect per row. Example:
     * x 10, y 5, width 20 and 3 bytes per pixel with 300-byte rows give a tilePos of 1530 and 60
     * bytes per row.
     */
    private void encodeSubRegion(Rectangle2 rect, int bytesPerPixel, byte[] data, int bytesPerRow, long totalBytes)
    {
        int regionWidth = this.bounds.getWidth();
        int regionHeight = this.bounds.getHeight();
        byte interlace = this.options.getInterlaceMethod();
        int bytesPerRect = rect.getWidth() * bytesPerPixel;
        long count = this.processedBytes;
        long bufferPos = 0;
        long tilePos = (long)rect.getX() * bytesPerPixel + (long)rect.getY() * bytesPerRow;
        // True when the piece reaches the right edge of the image. The row is then encoded from
        // the cache, so the pieces covering that row's left part must arrive first.
        boolean isFullWidth = (rect.getX() + rect.getWidth()) * bytesPerPixel >= bytesPerRow;
        byte[] singleRow = null;
        ByteArray singleRowBuffer = null;
        if (isFullWidth && (interlace & 0xff) == 0 && !this.singlePass)
        {
            singleRow = new byte[bytesPerRow];
            singleRowBuffer = new ByteArray(singleRow);
        }

        CancellationToken currentCancellationToken = ThreadCancellationToken.getCurrent();
        for (int i = rect.getY(), end = rect.getBottom(); i < end; i++)
        {
            // Cancellation is checked on rows whose image index is a multiple of 100.
            if (i % 100 == 0 && currentCancellationToken.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");

            ByteArray buffer = new ByteArray(data);
            ByteRegionBuffer.copyToRegion(
                    buffer,
                    bufferPos,
                    this.tileCache,
                    tilePos,
                    bytesPerRect);

            tilePos += bytesPerRow;
            count += bytesPerRect;
            if ((interlace & 0xff) == 0)
            {
                if (this.singlePass)
                {
                    // The pieces must add up to exactly totalBytes; otherwise this never matches
                    // and nothing is encoded.
                    if (count == totalBytes)
                    {
                        this.encodeRows(regionWidth, regionHeight, bytesPerRow);
                    }
                }
                else if (isFullWidth)
                {
                    ByteRegionBuffer.copyFromRegion(
                            this.tileCache,
                            (long)i * bytesPerRow,
                            singleRowBuffer,
                            0,
                            bytesPerRow);

                    this.encodeTile(regionWidth, 1, singleRow);
                }
            }
            else if ((interlace & 0xff) == 1)
            {
                // Adam7 needs the whole image, so all seven passes run only after the last byte is
                // copied.
                if (count == totalBytes)
                {
                    for (int j = 0; j < 7; j++)
                    {
                        this.encodeTiles(j, bytesPerPixel, regionWidth, regionHeight, bytesPerRow);
                    }
                }
            }

            bufferPos += bytesPerRect;
        }

        // Saved only after the loop, so an interruption leaves the count from before this call.
        this.processedBytes = count;
    }

    /**
     * Encodes every cached row in order, each as a one-row tile with its own filter writer.
     */
    private void encodeRows(int width, int height, int bytesPerRow)
    {
        CancellationToken currentCancellationToken = ThreadCancellationToken.getCurrent();
        byte[] buffer = new byte[bytesPerRow];
        for (int i = 0; i < height; i++)
        {
            if (i % 100 == 0 && currentCancellationToken.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");

            ByteRegionBuffer.copyFromRegion(
                    this.tileCache,
                    (long)i * bytesPerRow,
                    new ByteArray(buffer),
                    0,
                    bytesPerRow);
            this.encodeTile(width, 1, buffer);
        }
    }

    /**
     * Gathers one Adam7 pass from tileCache row by row, filters each row and writes it to the
     * compressed stream. Rows start at offsetY and step by blockSize. Within a row, pixels start
     * at offsetX, step by spacingX, and are packed to the front of rowBuffer.
     */
    private void encodeTiles(int pass, int bytesPerPixel, int width, int height, int bytesPerRow)
    {
        CancellationToken currentCancellationToken = ThreadCancellationToken.getCurrent();
        int alignedWidth = InterlaceMath.alignX(width, pass);
        int alignedHeight = InterlaceMath.alignY(height, pass);
        int passWidth = InterlaceMath.blockSize(pass);
        int spacingX = InterlaceMath.spacingX(pass);
        int offsetY = InterlaceMath.offsetY(pass);
        int offsetX = InterlaceMath.offsetX(pass);
        int widthAdjust = bytesPerPixel * spacingX;
        int xAdjust = bytesPerPixel * offsetX;
        RowFilterWriter output = new RowFilterWriter(
                this.encoder,
                this.options.getRowBytes(alignedWidth),
                alignedHeight,
                this.options.getBytesPerPixel(),
                this.options.getFlags());

        PackedPixelEncoder packedEncoder = new PackedPixelEncoder(this.options, output);

        byte[] rowBuffer = new byte[bytesPerRow];
        int bitDepth = this.options.getBitDepth() & 0xff;
        for (int y = offsetY; y < height; y += passWidth)
        {
            // Unlike the other loops, this one checks cancellation on rows 99, 199 and so on.
            if (y % 100 == 99 && currentCancellationToken.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");

            int offset = xAdjust;
            int pos = 0;
            ByteArray buffer = new ByteArray(rowBuffer);
            for (int x = offsetX; x < width; x += spacingX)
            {
                ByteRegionBuffer.copyFromRegion(this.tileCache, (long)y * bytesPerRow + offset, buffer, pos, bytesPerPixel);
                offset += widthAdjust;
                pos += bytesPerPixel;
            }

            Rectangle2 rowRect = new Rectangle2(0, y, alignedWidth, 1);
            // Samples below 8 bits are packed first, reading alignedWidth bytes from the row, and
            // the packed row is then filtered.
            if (bitDepth < 8)
            {
                byte[] packedRow = output.filterRow(packedEncoder.encodePixels(rowRect, rowBuffer), 0);
                this.encoder.writePixels(rowRect, packedRow, rowRect.getLocation(), new Point2(rowRect.getRight(), rowRect.getBottom()));
            }
            else
            {
                rowBuffer = output.filterRow(rowBuffer, 0);
                this.encoder.writePixels(rowRect, rowBuffer, rowRect.getLocation(), new Point2(rowRect.getRight(), rowRect.getBottom()));
            }
        }
    }

    /**
     * Walks a pass the same way as encodeTiles, but over a whole image already held in data. The
     * pass pixels are packed into tileData, whose size assumes the loops visit alignedWidth by
     * alignedHeight pixels, and the result is encoded as one tile.
     */
    private void extractTile(int pass, int bytesPerPixel, int width, int height, int bytesPerRow, byte[] data)
    {
        int alignedWidth = InterlaceMath.alignX(width, pass);
        int alignedHeight = InterlaceMath.alignY(height, pass);
        int passWidth = InterlaceMath.blockSize(pass);
        int spacingX = InterlaceMath.spacingX(pass);
        int offsetY = InterlaceMath.offsetY(pass);
        int offsetX = InterlaceMath.offsetX(pass);
        int widthAdjust = bytesPerPixel * spacingX;
        int xAdjust = bytesPerPixel * offsetX;
        byte[] tileData = new byte[bytesPerPixel * alignedWidth * alignedHeight];
        int pos = 0;
        for (int y = offsetY; y < height; y += passWidth)
        {
            int offset = (y * bytesPerRow) + xAdjust;
            for (int x = offsetX; x < width; x += spacingX)
            {
                System.arraycopy(data, offset, tileData, pos, bytesPerPixel);
                pos += bytesPerPixel;
                offset += widthAdjust;
            }
        }

        // Process current tile.
        this.encodeTile(alignedWidth, alignedHeight, tileData);
    }

    /**
     * Creates a new filter writer on each call, sized by the packed row bytes for width, so each
     * tile is filtered on its own. For depths below 8, the one-byte-per-pixel data is packed
     * first.
     */
    private void encodeTile(int width, int height, byte[] data)
    {
        RowFilterWriter writer = new RowFilterWriter(
                this.encoder,
                this.options.getRowBytes(width),
                height,
                this.options.getBytesPerPixel(),
                this.options.getFlags());

        if ((this.options.getBitDepth() & 0xff) < 8)
        {
            PackedPixelEncoder packedEncoder = new PackedPixelEncoder(this.options, writer);
            packedEncoder.writePixels(new Rectangle2(new Point2(), new Size2(width, height)), data, new Point2(), new Point2(width, height));
        }
        else
        {
            writer.writePixels(new Rectangle2(new Point2(), new Size2(width, height)), data, new Point2(), new Point2(width, height));
        }
    }

    /**
     * A progress snapshot holding processedBytes plus the encoder's state.
     */
    private static class TileState
    {
        private long position;

        public final long getPosition()
        {
            return this.position;
        }

        public final void setPosition(long value)
        {
            this.position = value;
        }

        private Object payload;

        public final Object getPayload()
        {
            return this.payload;
        }

        public final void setPayload(Object value)
        {
            this.payload = value;
        }
    }
}
