/*
 * Collects image data and feeds it, row by row or pass by pass when interlacing is on, through
 * FilteringProcessor instances into a StreamImageSink on the base stream. A call covering the
 * whole image is encoded at once from the given array. Smaller rectangles are copied into
 * sourceData, a buffer laid out as the full image. Their rows are written as soon as they are
 * complete or, in deferred or interlaced mode, only once the running byte count processed reaches
 * the image size. Below 8 bits the buffers keep one byte per pixel, and IndexedBitPacker packs
 * them just before filtering.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngwriter;

import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.bytes.ArrayWrapper;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.pngfilter.FilteringProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.pngutil.InterlaceMath;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.state.StatefulObject;

/**
 * Supports interlacing and packing for small bitdepth pngs.
 *
 */
public class InterlacedImageProcessor extends DisposableResource implements RawDataLoader, StatefulObject {

    private final boolean deferred;
    private final PngSettings imageHeader;
    private final StreamImageSink encoder;
    private final MemoryScope cache;
    /**
     * Full-image staging buffer, allocated on the first partial-rectangle call and disposed in
     * releaseManagedResources.
     */
    private BytePixelBuffer sourceData;
    private final Rectangle2 bounds;
    /**
     * Bytes copied into sourceData across all calls so far; when it equals the image byte size,
     * the last tile has arrived.
     */
    private long processed;

    public InterlacedImageProcessor(ImageSource baseStream, PngSettings imageHeader, boolean deferred,
                                    MemoryScope cache) {
        this.imageHeader = imageHeader;
        this.deferred = deferred;
        this.cache = cache;
        // The image width comes from getDataLength and the height from getTimestamp.
        bounds = new Rectangle2(new Point2(), new Size2((int) this.imageHeader.getDataLength(), (int) this.imageHeader.getTimestamp()));

        encoder = new StreamImageSink(baseStream, imageHeader.getCompressionLevel());
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {

        int bytesPerPixel = imageHeader.getBytesPerPixel();
        int rowSize = imageHeader.computeRowSize(bounds.getWidth());
        // Below 8 bits the incoming data holds one byte per pixel, so a row is width bytes until
        // IndexedBitPacker packs it; for example, width 10 at 1 bit gives rowSize 10 here.
        if ((imageHeader.getBitDepth() & 0xFF) < 8) {
            bytesPerPixel = 1;
            rowSize = bounds.getWidth();
        }
        // Byte size of sourceData, and the total that processed must reach before deferred or
        // interlaced output starts.
        long expectedLength = (long) rowSize * bounds.getHeight();
        if ((rectangle.getWidth() == bounds.getWidth()) && (rectangle.getHeight() == bounds.getHeight())) {
            if ((imageHeader.getProgressive() & 0xFF) == 1) {
                for (int pass = 0; pass < 7; pass++) {
                    // A full-image array can be split into the seven passes directly, with no
                    // staging copy.
                    extractPassData(pass, bytesPerPixel, bounds.getWidth(), bounds.getHeight(), rowSize, data);
                }
            } else {
                writePassBlock(rectangle.getWidth(), rectangle.getHeight(), data);
            }
        } else {
            if (sourceData == null) {
                // Allocated once with size expectedLength and reused by later tiles, which are
                // placed by their x and y in the full-image layout.
                sourceData = cache.allocateFilledBytes(expectedLength, true);
            }
            processRegion(rectangle, bytesPerPixel, data, rowSize, expectedLength);
        }
    }


    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end,
                        ImageLoadOptions loadOptions) {
        process(rectangle, data, start, end);
    }

    public void closeEncoder() {
        encoder.close();
    }

    /**
     * Copies each row of the tile into sourceData at the tile's position, then writes output as
     * far as the mode allows. outputOffset walks the tile buffer and inputOffset walks sourceData.
     * offset adds this call's bytes to earlier calls and is stored back into processed at the end.
     */
    private void processRegion(Rectangle2 bounds, int bytesPerPixel, byte[] buffer, int rowSize, long expectedLength) {
        int imageWidth = this.bounds.getWidth();
        int imageHeight = this.bounds.getHeight();
        byte progressive = imageHeader.getProgressive();
        int rowOffset = bounds.getWidth() * bytesPerPixel;
        long offset = processed;
        long outputOffset = 0;
        long inputOffset = bounds.getX() * (long) bytesPerPixel + (long) bounds.getY() * rowSize;
        // A tile that reaches the right edge completes its rows, provided the tiles to its left in
        // the same rows came earlier; only in that case can a row be written immediately.
        boolean isFullWidth = ((bounds.getX() + bounds.getWidth()) * bytesPerPixel) >= rowSize;
        byte[] buffer2 = null;
        ArrayWrapper tempArray2 = null;
        // One reusable row buffer, needed only by the immediate non-interlaced path.
        if (isFullWidth && ((progressive & 0xFF) == 0) && !deferred) {
            buffer2 = new byte[rowSize];
            tempArray2 = new ArrayWrapper(buffer2);
        }

        CancellationToken cancellationToken = CancellationSource.getCurrent();
        int bottom = bounds.getBottom();
        for (int y = bounds.getY(); y < bottom; y++) {
            // Cancellation is polled only on every 100th row.
            if (((y % 100) == 0) && cancellationToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            // Copies rowOffset bytes from the tile buffer into sourceData; the first pair is the
            // source and its offset, the second the destination.
            BytePixelBuffer.copy(new ArrayWrapper(buffer), outputOffset, sourceData, inputOffset, rowOffset);
            inputOffset += rowSize;
            outputOffset += rowOffset;
            offset += rowOffset;
            if ((progressive & 0xFF) == 0) {
                // non-interlaced scheme
                if (deferred) {
                    // Deferred mode holds everything until the byte count equals the image size,
                    // then writes all rows in order.
                    if (offset == expectedLength) {
                        writeFullRows(imageWidth, imageHeight, rowSize);
                    }
                } else {
                    if (isFullWidth) {
                        // Row y of sourceData, not of the tile, is written, so it includes the
                        // parts copied by earlier tiles.
                        BytePixelBuffer.copy(sourceData, (long) y * rowSize, tempArray2, 0, rowSize);
                        writePassBlock(imageWidth, 1, buffer2);
                    }
                }
            } else if ((progressive & 0xFF) == 1) {
                // interlaced scheme
                if (offset == expectedLength) {
                    // Interlaced output needs the whole image, so the seven passes run only after
                    // the last byte has arrived.
                    for (int pass = 0; pass < 7; pass++) {
                        processInterlacedPass(pass, bytesPerPixel, imageWidth, imageHeight, rowSize);
                    }
                }
            }
        }
        // processed persists across calls, so a later tile continues the count.
        processed = offset;
    }

    /**
     * Writes every row of sourceData in order, each through its own one-row writePassBlock call.
     */
    private void writeFullRows(int imageWidth, int imageHeight, int rowSize) {
        CancellationToken cancellationToken = CancellationSource.getCurrent();
        byte[] tempBuffer = new byte[rowSize];
        for (int y = 0; y < imageHeight; y++) {
            if (((y % 100) == 0) && cancellationToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            BytePixelBuffer.copy(sourceData, y * (long) rowSize, new ArrayWrapper(tempBuffer), 0, rowSize);
            writePassBlock(imageWidth, 1, tempBuffer);
        }
    }

    /**
     * Gathers the pixels of one interlace pass row by row from sourceData, filters each row and
     * sends it straight to the sink. rowOffset is the full row size of sourceData. One
     * FilteringProcessor, sized to the packed pass row and the pass height, filters every row
     * through filterRow. bitInput is used only for packing.
     */
    private void processInterlacedPass(int pass, int bytesPerPixel, int imageWidth, int imageHeight, int rowOffset) {
        CancellationToken cancellationToken = CancellationSource.getCurrent();
        int passWidth = InterlaceMath.passColumns(imageWidth, pass);
        int passHeight = InterlaceMath.passRows(imageHeight, pass);
        int rowStride = InterlaceMath.rowStep(pass);
        int columnOffset = InterlaceMath.columnStep(pass);
        int startRow = InterlaceMath.rowOffset(pass);
        int startColumn = InterlaceMath.columnOffset(pass);
        // Byte step between pass pixels within a row, and byte offset of the first one; for
        // example, a column step of 8 at 3 bytes per pixel gives a step of 24 bytes.
        int elementOffset = bytesPerPixel * columnOffset;
        int offset = bytesPerPixel * startColumn;
        FilteringProcessor encoder = new FilteringProcessor(this.encoder,
                imageHeader.computeRowSize(passWidth),
                passHeight,
                imageHeader.getBytesPerPixel(),
                imageHeader.getFilterType());
        IndexedBitPacker bitInput = new IndexedBitPacker(imageHeader, encoder);
        byte[] tempBuf = new byte[rowOffset];
        int bitDepth = imageHeader.getBitDepth() & 0xFF;
        for (int row = startRow; row < imageHeight; row += rowStride) {
            // On these passes cancellation is polled on rows where row % 100 == 1.
            if (((row % 100) == 1) && cancellationToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int i = offset;
            int j = 0;

            ArrayWrapper tempArray = new ArrayWrapper(tempBuf);
            for (int col = startColumn; col < imageWidth; col += columnOffset) {
                // Copies one pixel into tempBuf, packing the pass's pixels together from index 0.
                BytePixelBuffer.copy(sourceData, ((long) row * rowOffset) + i, tempArray, j, bytesPerPixel);
                i += elementOffset;
                j += bytesPerPixel;
            }

            Rectangle2 rect = new Rectangle2(0, row, passWidth, 1);
            if (bitDepth < 8) {
                // rect has height 1, so encodeRectangle reads only the first passWidth bytes of
                // tempBuf.
                byte[] pkdLineData = bitInput.encodeRectangle(rect, tempBuf);
                byte[] linePtr = encoder.filterRow(pkdLineData, 0);
                // The filtered row skips FilteringProcessor.process and goes directly to the sink,
                // tagged with its pass row rectangle.
                this.encoder.process(rect, linePtr, rect.toPoint(), new Point2(rect.getRight(), rect.getBottom()));
            } else {
                tempBuf = encoder.filterRow(tempBuf, 0);
                this.encoder.process(rect, tempBuf, rect.toPoint(), new Point2(rect.getRight(), rect.getBottom()));
            }
        }
    }

    /**
     * Copies the pixels of one pass from a full-image array into a compact buffer of consecutive
     * passWidth-pixel rows, then encodes it as one block.
     */
    private void extractPassData(int pass, int bytesPerPixel, int imageWidth, int imageHeight, int rowOffset,
                                 byte[] buffer) {
        int passWidth = InterlaceMath.passColumns(imageWidth, pass);
        int passHeight = InterlaceMath.passRows(imageHeight, pass);
        int rowStride = InterlaceMath.rowStep(pass);
        int columnOffset = InterlaceMath.columnStep(pass);
        int startRow = InterlaceMath.rowOffset(pass);
        int startColumn = InterlaceMath.columnOffset(pass);
        int elementOffset = bytesPerPixel * columnOffset;
        int offset = bytesPerPixel * startColumn;
        byte[] passBuffer = new byte[bytesPerPixel * passWidth * passHeight];
        int index = 0;

        for (int row = startRow; row < imageHeight; row += rowStride) {
            int inputIndex = row * rowOffset + offset;
            for (int col = startColumn; col < imageWidth; col += columnOffset) {
                System.arraycopy(buffer, inputIndex, passBuffer, index, bytesPerPixel);
                index += bytesPerPixel;

                inputIndex += elementOffset;
            }
        }

        writePassBlock(passWidth, passHeight, passBuffer);
    }

    /**
     * Encodes width × height pixels with a fresh FilteringProcessor sized for packed rows. Below 8
     * bits the packer packs the data first and hands the result to that processor; otherwise the
     * data goes to it unchanged.
     */
    private void writePassBlock(int width, int height, byte[] buffer) {
        FilteringProcessor encoder = new FilteringProcessor(this.encoder, imageHeader.computeRowSize(width), height,
                imageHeader.getBytesPerPixel(), imageHeader.getFilterType());
        if ((imageHeader.getBitDepth() & 0xFF) < 8) {
            IndexedBitPacker packer = new IndexedBitPacker(imageHeader, encoder);
            packer.process(new Rectangle2(new Point2(), new Size2(width, height)), buffer, new Point2(),
                    new Point2(width, height));
        } else {
            encoder.process(new Rectangle2(new Point2(), new Size2(width, height)), buffer, new Point2(),
                    new Point2(width, height));
        }
    }


    @Override
    public final Object saveState() {
        // Only the processed count and the sink state are saved; the contents of sourceData are
        // not part of the snapshot.
        InterlacedState interlacedState = new InterlacedState();
        interlacedState.setOffset(processed);
        interlacedState.setEncoderState(encoder.saveState());
        return interlacedState;
    }

    @Override
    public final void restoreState(Object value) {
        // Values of any other type are ignored.
        if (value instanceof InterlacedState) {
            InterlacedState state = (InterlacedState) value;
            processed = state.getOffset();
            encoder.restoreState(state.getEncoderState());
        }
    }

    @Override
    protected void releaseManagedResources() {
        // sourceData exists only if a partial rectangle was processed; the sink and base stream
        // are closed separately, by closeEncoder.
        if (sourceData != null) {
            sourceData.dispose();
        }
        super.releaseManagedResources();
    }


    private static class InterlacedState {

        private long offset;
        private Object encoderState;

        public final long getOffset() {
            return offset;
        }

        public final void setOffset(long value) {
            offset = value;
        }

        public final Object getEncoderState() {
            return encoderState;
        }

        public final void setEncoderState(Object value) {
            encoderState = value;
        }

    }
}
