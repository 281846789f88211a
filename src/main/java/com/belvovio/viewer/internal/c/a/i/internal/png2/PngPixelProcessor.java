/*
 * Buffers pixel data handed in by a pixel loader and turns it into filtered PNG image data written
 * to a checksum-tracking stream. A call whose rectangle matches the full image size is encoded
 * straight away, either as one block or as seven interlace passes. Smaller rectangles are copied
 * into a whole-image buffer that is allocated on first use, and rows or passes are written once
 * enough bytes have arrived. The count of buffered bytes carries over between calls and can be
 * saved and restored together with the stream's state. Callers must call finish after the last
 * pixels and before disposal.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png2;

import com.belvovio.viewer.internal.core.graphics.imaging.AttributeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.Binding;
import com.belvovio.viewer.internal.core.graphics.imaging.Comment2;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.StateGuard;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.filters.ColorQuantizer;
import com.belvovio.viewer.internal.drawing3.internal.interlace.SubsampleMath;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.core.graphics.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.core.graphics.imaging.threading.CancellationTokens;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.png.stream.PngOptions2;

// Buffers incoming pixel rows and writes them as filtered PNG image data
public class PngPixelProcessor extends DisposableObject2 implements Comment2, StateGuard {
    /**
     * When set, non-interlaced data is held until the whole image is buffered and then written row
     * by row; otherwise each completed row is written as soon as it arrives. PngWriter passes its
     * disposeSourceImage flag here.
     */
    private final boolean singlePass;
    private final PngOptions2 header;
    /**
     * Every filtered block ends up in this stream; it is created with the header's compression
     * level, completed by finish and disposed with the processor.
     */
    private final AdlerChecksumStream source;
    private final MemoryManager bufferFactory;
    /**
     * Allocated on the first partial-rectangle call with one byte slot per buffered byte of the
     * whole image (rowBytes times height) and not reallocated afterwards; stays null if every call
     * covers the full image.
     */
    private ByteBufferView rowBuffer;
    /**
     * Image rectangle anchored at the origin with the header's width and height; its size,
     * compared with the incoming rectangle's size, decides which branch process takes.
     */
    private final Rectangle2 bounds;
    /**
     * Running total of bytes copied into rowBuffer across calls; reaching totalSize signals that
     * the whole image is buffered.
     */
    private long processedBytes;

    public PngPixelProcessor(Stream2 stream, PngOptions2 header, boolean singlePass, MemoryManager bufferFactory) {
        this.header = header;
        this.singlePass = singlePass;
        this.bufferFactory = bufferFactory;
        this.bounds = new Rectangle2(new Point2(), new AttributeNode((int)this.header.getWidth(), (int)this.header.getHeight()));
        this.source = new AdlerChecksumStream(stream, header.getCompressionLevel());
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 origin, Point2 target) {
        int bytesPerPixel = this.header.getBytesPerPixel();
        int rowBytes = this.header.computeRowBytes(this.bounds.getWidth());

        // Bit depths below 8 are buffered as one byte per pixel
        if ((this.header.getBitDepth() & 0xFF) < 8) {
            // For a 10-pixel-wide 1-bit image this makes rowBytes 10, one byte per pixel, instead
            // of the header's computed row size.
            bytesPerPixel = 1;
            rowBytes = this.bounds.getWidth();
        }

        // Long arithmetic keeps the product from overflowing int for large images; this is both
        // the size of rowBuffer and the target for the processed-byte count.
        long totalSize = (long)rowBytes * this.bounds.getHeight();

        // Only width and height are compared, so a full-size rectangle is encoded directly from
        // data without touching rowBuffer or processedBytes.
        if (rect.getWidth() == this.bounds.getWidth() && rect.getHeight() == this.bounds.getHeight()) {
            // Interlace method 1: each of the seven passes is gathered from data and written as
            // its own block.
            if ((this.header.getProgressive() & 0xFF) == 1) {
                for (int pass = 0; pass < 7; pass++) {
                    extractInterlacedPixels(pass, bytesPerPixel, this.bounds.getWidth(), this.bounds.getHeight(), rowBytes, data);
                }
            } else {
                writeFilteredRow(rect.getWidth(), rect.getHeight(), data);
            }
            return;
        }

        // Allocated only here, so calls that cover the full image never create a whole-image
        // buffer.
        if (this.rowBuffer == null) {
            this.rowBuffer = this.bufferFactory.createByteBuffer(totalSize, true);
        }

        processRows(rect, bytesPerPixel, data, rowBytes, totalSize);
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 origin, Point2 target, Binding binding) {
        // The binding is ignored.
        process(rect, data, origin, target);
    }

    public void finish() {
        // Completes the underlying stream; PngWriter calls this after the last pixels are flushed
        // and before close.
        this.source.finish();
    }

    @Override
    public final Object saveState() {
        // The snapshot pairs the byte counter with the stream's own state so both can be rolled
        // back together.
        ProcessorState state = new ProcessorState();
        state.setOffset(this.processedBytes);
        state.setPayload(this.source.saveState());
        return state;
    }

    @Override
    public final void restoreState(Object savedState) {
        // Any other object is ignored, leaving the current state unchanged.
        if (savedState instanceof ProcessorState) {
            ProcessorState state = (ProcessorState)savedState;
            this.processedBytes = state.getOffset();
            this.source.restoreState(state.getPayload());
        }
    }

    @Override
    protected void releaseManagedResources() {
        // rowBuffer exists only if a partial rectangle was processed.
        if (this.rowBuffer != null) {
            this.rowBuffer.dispose();
        }
        this.source.dispose();
        super.releaseManagedResources();
    }

    /**
     * Snapshot used by saveState: offset holds processedBytes and payload holds the stream's
     * opaque state.
     */
    private static class ProcessorState {
        private long offset;
        private Object payload;

        public final long getOffset() { return this.offset; }
        public final void setOffset(long value) { this.offset = value; }
        public final Object getPayload() { return this.payload; }
        public final void setPayload(Object value) { this.payload = value; }
    }

    /**
     * Copies each row of rect into rowBuffer at its place in the full image and decides after
     * every row whether buffered data can be written. Non-interlaced data without singlePass is
     * written one row at a time when rect reaches the row's right edge; singlePass data and
     * interlaced data wait until the count reaches totalSize and are then written in one sweep.
     */
    private void processRows(Rectangle2 rect, int bytesPerPixel, byte[] data, int rowBytes, long totalSize) {
        int width = this.bounds.getWidth();
        int height = this.bounds.getHeight();
        byte interlaceMethod = this.header.getProgressive();

        int stride = rect.getWidth() * bytesPerPixel;
        long processed = this.processedBytes;
        long srcOffset = 0;
        // For rect at x=2, y=5 with 3 bytes per pixel and rowBytes 30, this is 6 + 150 = 156.
        long dstOffset = (long)rect.getX() * bytesPerPixel + (long)rect.getY() * rowBytes;
        // True when rect ends at or past the end of a row, so the row is complete in the buffer;
        // with 3 bytes per pixel and rowBytes 30, a rect at x=6 of width 4 gives 30 and qualifies,
        // one at x=0 of width 4 gives 12 and does not.
        boolean needsCopy = (rect.getX() + rect.getWidth()) * bytesPerPixel >= rowBytes;
        byte[] rowCopy = null;
        ByteArray rowCopyWrapper = null;

        // The scratch row is needed only for the row-at-a-time path.
        if (needsCopy && (interlaceMethod & 0xFF) == 0 && !this.singlePass) {
            rowCopy = new byte[rowBytes];
            rowCopyWrapper = new ByteArray(rowCopy);
        }

        CancellationToken token = CancellationTokens.getCurrent();
        int endRow = rect.getBottom();

        for (int y = rect.getY(); y < endRow; y++) {
            // Cancellation is polled only every 100 rows to keep the check cheap.
            if (y % 100 == 0 && token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            ByteBufferView.copyFromArray(new ByteArray(data), srcOffset, this.rowBuffer, dstOffset, stride);
            // Each source row supplies stride bytes, but the destination advances by a full image
            // row.
            dstOffset += rowBytes;
            processed += stride;

            if ((interlaceMethod & 0xFF) == 0) {
                if (this.singlePass) {
                    // Exact equality means the whole image is written once, on the row that brings
                    // the count to totalSize.
                    if (processed == totalSize) {
                        copyRows(width, height, rowBytes);
                    }
                } else if (needsCopy) {
                    // Reads back the complete buffered row y, including bytes delivered by earlier
                    // rectangles, and writes it as a one-row block.
                    ByteBufferView.copyToArray(this.rowBuffer, (long)y * rowBytes, rowCopyWrapper, 0, rowBytes);
                    writeFilteredRow(width, 1, rowCopy);
                }
            } else if ((interlaceMethod & 0xFF) == 1 && processed == totalSize) {
                for (int pass = 0; pass < 7; pass++) {
                    processInterlacedPass(pass, bytesPerPixel, width, height, rowBytes);
                }
            }

            srcOffset += stride;
        }

        // Stored only after the loop, so a cancellation partway through leaves the counter at its
        // previous value even though some rows were already copied.
        this.processedBytes = processed;
    }

    /**
     * Writes the first rows rows of rowBuffer in order, each as its own one-row block, reusing one
     * scratch array.
     */
    private void copyRows(int width, int rows, int rowBytes) {
        CancellationToken token = CancellationTokens.getCurrent();
        byte[] rowData = new byte[rowBytes];

        for (int row = 0; row < rows; row++) {
            if (row % 100 == 0 && token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            ByteBufferView.copyToArray(this.rowBuffer, (long)row * rowBytes, new ByteArray(rowData), 0, rowBytes);
            writeFilteredRow(width, 1, rowData);
        }
    }

    /**
     * Gathers one interlace pass from the fully buffered image and writes its rows through a
     * single quantizer sized for the whole pass. SubsampleMath supplies the pass's first row and
     * column, its row and column steps, and its reduced dimensions.
     */
    private void processInterlacedPass(int pass, int bytesPerPixel, int width, int height, int rowBytes) {
        CancellationToken token = CancellationTokens.getCurrent();
        int scaledWidth = SubsampleMath.scaleUpRoundHorizontal(width, pass);
        int scaledHeight = SubsampleMath.scaleUpRoundVertical(height, pass);
        int rowStep = SubsampleMath.subblockSize(pass);
        int colStep = SubsampleMath.sampleStep(pass);
        int startRow = SubsampleMath.verticalPhase(pass);
        int startCol = SubsampleMath.horizontalPhase(pass);
        int srcStep = bytesPerPixel * colStep;
        int startOffset = bytesPerPixel * startCol;

        // Create quantizer and packer
        ColorQuantizer quantizer = new ColorQuantizer(
            this.source,
            this.header.computeRowBytes(scaledWidth),
            scaledHeight,
            this.header.getBytesPerPixel(),
            this.header.getFilterType()
        );
        IndexedPixelEncoder encoder = new IndexedPixelEncoder(this.header, quantizer);

        byte[] rowData = new byte[rowBytes];
        int bitDepth = this.header.getBitDepth() & 0xFF;

        for (int row = startRow; row < height; row += rowStep) {
            if (row % 100 == 1 && token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            // Repack pixels from packed buffer to row data
            int srcPos = startOffset;
            int dstPos = 0;
            ByteArray rowWrapper = new ByteArray(rowData);

            for (int col = startCol; col < width; col += colStep) {
                // Copies one pixel of bytesPerPixel bytes from the buffered row; srcPos jumps
                // colStep pixels while dstPos advances one pixel.
                ByteBufferView.copyToArray(this.rowBuffer, (long)row * rowBytes + srcPos, rowWrapper, dstPos, bytesPerPixel);
                srcPos += srcStep;
                dstPos += bytesPerPixel;
            }

            // Process the row
            Rectangle2 rowRect = new Rectangle2(0, row, scaledWidth, 1);

            if (bitDepth < 8) {
                // Bit depths below 8: pack the samples before filtering
                byte[] unpacked = quantizer.applyFilter(encoder.encodePixels(rowRect, rowData), 0);
                this.source.process(rowRect, unpacked, rowRect.getLocation(), new Point2(rowRect.getRight(), rowRect.getBottom()));
            } else {
                // Direct pixel data processing
                rowData = quantizer.applyFilter(rowData, 0);
                this.source.process(rowRect, rowData, rowRect.getLocation(), new Point2(rowRect.getRight(), rowRect.getBottom()));
            }
        }
    }

    /**
     * Uses the same pass geometry as processInterlacedPass but reads from the caller's array and
     * collects the whole pass into one contiguous array of bytesPerPixel * scaledWidth *
     * scaledHeight bytes, written in a single call.
     */
    private void extractInterlacedPixels(int pass, int bytesPerPixel, int width, int height, int rowBytes, byte[] data) {
        // Calculate pass dimensions
        int scaledWidth = SubsampleMath.scaleUpRoundHorizontal(width, pass);
        int scaledHeight = SubsampleMath.scaleUpRoundVertical(height, pass);
        int rowStep = SubsampleMath.subblockSize(pass);
        int colStep = SubsampleMath.sampleStep(pass);
        int startRow = SubsampleMath.verticalPhase(pass);
        int startCol = SubsampleMath.horizontalPhase(pass);
        int pixelStride = bytesPerPixel * colStep;
        int startOffset = bytesPerPixel * startCol;

        // Extract pixels for current pass
        byte[] pixels = new byte[bytesPerPixel * scaledWidth * scaledHeight];
        int outPos = 0;

        for (int row = startRow; row < height; row += rowStep) {
            // data is read as consecutive rows of rowBytes bytes, so row r starts at r * rowBytes.
            int srcPos = row * rowBytes + startOffset;
            for (int col = startCol; col < width; col += colStep) {
                System.arraycopy(data, srcPos, pixels, outPos, bytesPerPixel);
                outPos += bytesPerPixel;
                srcPos += pixelStride;
            }
        }

        writeFilteredRow(scaledWidth, scaledHeight, pixels);
    }

    /**
     * Builds a fresh quantizer for width by height, using the header's row-size calculation for
     * that width, and feeds data through it into source. It handles any number of rows: one per
     * call from copyRows and the row path, a whole pass or the whole image elsewhere.
     */
    private void writeFilteredRow(int width, int height, byte[] data) {
        ColorQuantizer quantizer = new ColorQuantizer(
            this.source,
            this.header.computeRowBytes(width),
            height,
            this.header.getBytesPerPixel(),
            this.header.getFilterType()
        );

        // Data here holds one byte per pixel for these depths (see process), so the encoder sits
        // in front of the quantizer.
        if ((this.header.getBitDepth() & 0xFF) < 8) {
            // Bit depths below 8: pack the samples before filtering
            new IndexedPixelEncoder(this.header, quantizer).process(
                new Rectangle2(new Point2(), new AttributeNode(width, height)),
                data,
                new Point2(),
                new Point2(width, height)
            );
        } else {
            // Handle direct color filtering
            quantizer.process(
                new Rectangle2(new Point2(), new AttributeNode(width, height)),
                data,
                new Point2(),
                new Point2(width, height)
            );
        }
    }
}
