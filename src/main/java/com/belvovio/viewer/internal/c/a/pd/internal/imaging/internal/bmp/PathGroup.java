/*
 * Base for row writers that turn pixels into bitmap row bytes and write them into the stream
 * container at computed positions. Subclasses supply packRow. writePixels and writeRowSegment get
 * a RowLayout, use partialByte to merge pixel bits that share a byte across successive calls, and
 * pass the buffer to writeRows, which seeks to each row and polls for cancellation. Because
 * partialByte carries over between calls, the order of calls changes the output. Raw headers skip
 * all of this and write one packed buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;

/**
 * Defines the base class for all bitmap rows writers.
 */
public abstract class PathGroup extends BitmapRowReader {
    /**
     * Bits left over from the previous call. They are seeded into the next buffer's first byte or
     * merged by packBits until a byte is full or the canvas right edge is reached.
     */
    private byte partialByte;
    private byte[] rowBuffer;
    /**
     * One mask per pixel slot within a byte, built only for depths below 8 bits and null
     * otherwise.
     */
    private int[] pixelMasks;

    /**
     * Initializes a new instance of the {@link PathGroup} class.
     *
     * @param bitmapInfo        The bitmap information.
     * @param streamContainer   The stream container.
     * @param palette           The palette.
     */
    protected PathGroup(BitmapFile bitmapInfo, OffsetStream streamContainer, ColorPalette4 palette) {
        super(bitmapInfo, streamContainer, palette);

        int bitsPerPixel = bitmapInfo.getBitsPerPixel();
        // The 0xFFFF mask reads the depth as unsigned 16-bit. At 4 bits per pixel this gives 2
        // pixels per byte, base mask 0x0F and masks {0xF0, 0x0F}, so the most significant pixel
        // comes first; at 1 bit the masks run from 0x80 down to 0x01.
        if ((bitsPerPixel & 0xFFFF) < 8) {
            int pixelsPerByte = 8 / (bitsPerPixel & 0xFFFF);
            int bitMask = (1 << (bitsPerPixel & 0xFFFF)) - 1;

            pixelMasks = new int[pixelsPerByte];
            for (int i = 0; i < pixelsPerByte; i++) {
                pixelMasks[i] = bitMask << ((bitsPerPixel & 0xFFFF) * (pixelsPerByte - i - 1));
            }
        }
    }

    public byte[] getRowBuffer() {
        return rowBuffer;
    }

    public void setRowBuffer(byte[] value) {
        rowBuffer = value;
    }

    /**
     * Gets a value indicating whether handler is uncompressed.
     */
    public final boolean isUncompressed() {
        return !PixelArrayHelper.isCompressed(getHeader().getCompression());
    }

    /**
     * Writes the pixels.
     *
     * @param targetArea The target drawing area.
     * @param pixels     The pixels.
     */
    public void writePixels(ArcShape targetArea, int[] pixels) {
        // Raw headers bypass the row layout and partialByte entirely.
        if (getHeader().isRaw()) {
            writeUncompressed(pixels, targetArea);
            return;
        }

        RowLayout layout = getRowLayout(targetArea);
        // One buffer covers the whole area: the layout width in bytes times the area height.
        byte[] rawImagePixels = new byte[layout.width * targetArea.getHeight()];

        // A nonzero layout height means bits are pending, so partialByte seeds the first byte
        // before the subclass packs into it.
        if (layout.height != 0) {
            rawImagePixels[0] = partialByte;
        }

        packRow(rawImagePixels, pixels, targetArea, layout);

        boolean opacity = getHeader().isOpacity();
        // With opacity set, the buffer held through setRowBuffer is written in full, in place of
        // the freshly packed bytes.
        byte[] buffer = opacity ? getRowBuffer() : rawImagePixels;

        // When the layout is not top-down, the buffer's last byte is kept back as the new
        // partialByte, and each row is written one byte shorter.
        if (!layout.topDown) {
            layout.width--;
            partialByte = buffer[buffer.length - 1];
        }

        if (opacity) {
            getStreamContainer().write(buffer);
        } else {
            writeRows(buffer, layout.width, layout.padding, layout.offset, layout.stride, targetArea.getHeight());
        }
    }

    /**
     * Writes the row segment.
     *
     * @param arcShape            The arcShape.
     * @param encodedPixel        The encoded pixel.
     * @param encodedPixelOffset  The encoded pixel offset.
     */
    public void writeRowSegment(ArcShape arcShape, byte[] encodedPixel, int encodedPixelOffset) {
        // A duplicate is used because this method decrements the layout's width below.
        final RowLayout scanLine = getRowLayout(arcShape.Clone()).duplicate();

        // When the area reaches the canvas right edge, packBits writes the pending byte out even
        // if it is not full.
        final boolean isDrawingAreaRightEdgeEqualsCanvasRightEdge = arcShape.getRight() == getHeader().getWidth();

        boolean hasScanLine = scanLine.height != 0;
        if (hasScanLine) {
            int bitsPerPixel = getHeader().getBitsPerPixel() & 0xffff;
            // The layout height is divided by the bit depth to give the first free mask slot. For
            // example, 2 pending bits at 1 bit per pixel start at mask index 2.
            int totalParts = scanLine.height / bitsPerPixel;
            int totalBits = arcShape.getWidth() * bitsPerPixel;

            packBits(
                    bitsPerPixel,
                    totalParts,
                    totalBits,
                    encodedPixel,
                    encodedPixelOffset,
                    isDrawingAreaRightEdgeEqualsCanvasRightEdge);
        }

        if (!scanLine.topDown) {
            scanLine.width--;

            int bitsPerPixel = getHeader().getBitsPerPixel() & 0xffff;
            int leftToSkip = arcShape.getLeft() * bitsPerPixel;
            int remainderBytesInLine = leftToSkip / 8;
            int rightEdgeInBits = arcShape.getRight() * bitsPerPixel;
            // Points at the byte holding the area's last bit, counted from the segment start. At 4
            // bits per pixel with left 3 and right 7: 12 bits to skip gives 1 byte, and the 28-bit
            // right edge gives (28-1)/8 = 3, so dstIndex = offset + 2.
            int dstIndex = (rightEdgeInBits - 1) / 8 - remainderBytesInLine + encodedPixelOffset;

            // Skipped when the first byte was already merged above and is also the last byte.
            if (!hasScanLine || dstIndex != encodedPixelOffset) {
                int remainderBitsInLine = rightEdgeInBits % 8;
                // At 4 bits per pixel with right 7 and width 4: 28 % 8 = 4 leftover bits, and 4 -
                // 16 is negative so the difference is clamped to 0. Packing therefore starts at
                // mask 0 and covers 4 bits.
                int difference = remainderBitsInLine - arcShape.getWidth() * bitsPerPixel;
                if (difference < 0) {
                    difference = 0;
                }

                int totalParts = difference / bitsPerPixel;
                int totalBits = remainderBitsInLine - difference;

                this.packBits(
                        bitsPerPixel,
                        totalParts,
                        totalBits,
                        encodedPixel,
                        dstIndex,
                        isDrawingAreaRightEdgeEqualsCanvasRightEdge);
            }
        }

        writeRows(encodedPixel, scanLine.width, scanLine.padding, scanLine.offset, scanLine.stride, arcShape.getHeight());
    }

    /**
     * Subclasses fill rowBuffer from pixelRow for the area according to the layout; the first byte
     * may already hold partialByte.
     */
    protected abstract void packRow(byte[] rowBuffer, int[] pixelRow, ArcShape targetArea, final RowLayout layout);

    private void writeUncompressed(int[] pixels, ArcShape targetArea) {
        byte[] buffer = new byte[PixelArrayHelper.getBufferSize(targetArea.getWidth(), targetArea.getHeight())];
        PixelArrayHelper.packPixels(getHeader().getCompression(), pixels, buffer, targetArea);
        getStreamContainer().write(buffer);
    }

    private void writeRows(byte[] buffer, int rowWidth, int rowPadding, long position, long scanLine, int heightPixels) {
        CancellationToken token = CancellationToken2.getCurrent();
        int limit = 0;
        int size = rowWidth;

        // When the buffer is not exactly rowWidth times height bytes, each row writes and advances
        // by rowPadding bytes instead. For example, width 10 and height 3 need exactly 30 bytes to
        // use rowWidth.
        if (buffer.length != rowWidth * heightPixels) {
            size = rowPadding;
        }

        OffsetStream container = getStreamContainer();
        for (int i = 0; i < heightPixels; i++) {
            // Cancellation is polled once every 64 rows, at i = 0, 64, 128 and so on.
            if ((i & 63) == 0) {
                if (token.isCancelled()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
            }

            // Each row is written at its own stream position, advanced by scanLine, so consecutive
            // rows need not be adjacent in the stream.
            container.setPosition(position);
            container.write(buffer, limit, size);

            limit += size;
            position += scanLine;
        }
    }

    private void packBits(int bitsPerPixel, int maskIndex, int bitPosition, byte[] encodedPixels, int pixelIndex, boolean isDrawingAreaRightEdgeEqualsCanvasRightEdge) {
        // Each pass ORs one masked pixel slot of the same source byte into partialByte. It stops
        // when the masks run out or bitPosition bits have been taken.
        while (maskIndex < pixelMasks.length && bitPosition > 0) {
            byte pixel = (byte) ((byte) (encodedPixels[pixelIndex] & 0xFF) & pixelMasks[maskIndex]);

            partialByte = (byte) ((partialByte & 0xFF) | (pixel & 0xFF));

            maskIndex++;
            bitPosition -= bitsPerPixel;
        }

        // Once the byte is full or the canvas edge is reached, the merged byte is written back
        // into the source array and the pending bits are cleared.
        if (maskIndex == pixelMasks.length || isDrawingAreaRightEdgeEqualsCanvasRightEdge) {
            encodedPixels[pixelIndex] = partialByte;
            partialByte = 0;
        }
    }
}
