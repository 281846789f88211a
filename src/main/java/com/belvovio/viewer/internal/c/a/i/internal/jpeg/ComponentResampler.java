/*
 * Converts between an interleaved sample buffer and one plane per component. extractComponents
 * copies each component of the selected rectangle into a shared scratch plane, pads it by edge
 * replication to the aligned size, and optionally reduces samples to the frame's bit precision. It
 * then passes the plane to resampleComponent, which copies it or box-averages it down to that
 * component's sampling factors. mergeComponents reverses this, replicating each plane sample over
 * its window and interleaving the result.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.memory.AllocatorFactory;

public final class ComponentResampler extends AllocatorFactory {
    /**
     * Returns one new buffer per component, owned by the caller. The scratch plane is shared by
     * all components and disposed in the finally block, even on failure. The source row stride is
     * horizontalScale pixels of alphabetSize bytes each.
     */
    public final ByteBufferView[] extractComponents(ByteBuffer2 buffer, int bufferOffset, ScanParameters frame, Rectangle2 selection) {
        int alphabetSize = frame.getAlphabetSize();
        int previewWidth = IntMath.alignUp(selection.getWidth(), frame.getMaxLuma() & 255);
        int previewHeight = IntMath.alignUp(selection.getHeight(), frame.getMaxChroma() & 255);
        ByteBufferView previewBuffer = this.allocator().createByteBuffer((long) previewWidth * previewHeight);

        try {
            int previewSize = previewBuffer.getSize();
            ByteBufferView[] thumbnails = new ByteBufferView[alphabetSize];
            // Example: with horizontalScale 100, alphabetSize 3, a selection at left 10 and top 2,
            // and bufferOffset 0, reading starts at (2 × 100 + 10) × 3 = 630.
            int sourceOffset = bufferOffset + (selection.getTop() * frame.getHorizontalScale() + selection.getLeft()) * alphabetSize;
            // Reading a 30-pixel row advances 90 bytes; adding (100 − 30) × 3 = 210 completes a
            // 300-byte source row, which lands on the same column one row down.
            int sourceSkip = (frame.getHorizontalScale() - selection.getWidth()) * alphabetSize;

            for (int component = 0; component < alphabetSize; ++component) {
                int readOffset = sourceOffset + component;
                int writeOffset = 0;

                int col;
                int row;
                int lastByte;
                int i;
                for (row = 0; row < selection.getHeight(); ++row) {
                    for (col = 0; col < selection.getWidth(); ++col) {
                        previewBuffer.setByte(writeOffset++, buffer.getByte(readOffset));
                        readOffset += alphabetSize;
                    }

                    // pad the row up to the aligned width with its last sample
                    lastByte = previewBuffer.getByte(writeOffset - 1);

                    // If alignment turns a width of 30 into 32, columns 30 and 31 repeat the
                    // sample from column 29.
                    for (i = selection.getWidth(); i < previewWidth; ++i) {
                        previewBuffer.setByte(writeOffset++, (byte) lastByte);
                    }

                    readOffset += sourceSkip;
                }

                // pad the remaining rows with copies of the last row
                row = (selection.getHeight() - 1) * previewWidth;
                // row and col now hold the source and destination offsets, and lastByte serves as
                // the row counter; every extra row is copied from the last real row.
                col = row + previewWidth;

                for (lastByte = selection.getHeight(); lastByte < previewHeight; ++lastByte) {
                    ByteBufferView.copyBytes(previewBuffer, row, previewBuffer, col, previewWidth);
                    col += previewWidth;
                }

                // Below 8 bits, restart interval 0 keeps the high bits by shifting, 1 keeps the
                // low bits by masking, and any other value throws. With a count of 6, sample 243
                // becomes 243 >> 2 = 60 in mode 0 and 243 & 63 = 51 in mode 1.
                if (frame.getComponentCount() < 8) {
                    switch (frame.getRestartInterval()) {
                        case 0:
                            lastByte = 8 - frame.getComponentCount();

                            for (i = 0; i < previewSize; ++i) {
                                previewBuffer.setByte(i, (byte) ((previewBuffer.getByte(i) & 255) >> lastByte));
                            }
                            break;
                        case 1:
                            lastByte = (1 << frame.getComponentCount()) - 1;

                            for (i = 0; i < previewSize; ++i) {
                                previewBuffer.setByte(i, (byte) (previewBuffer.getByte(i) & 255 & lastByte));
                            }

                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                    }
                }

                // resampleComponent always returns a separate buffer, so refilling the scratch
                // plane for the next component leaves earlier results intact.
                thumbnails[component] = this.resampleComponent(previewBuffer, previewWidth, previewHeight, component, frame);
            }

            return thumbnails;
        } finally {
            if (previewBuffer != null) {
                previewBuffer.dispose();
            }
        }
    }

    /**
     * Builds a new interleaved buffer of width × alphabetSize bytes per row, owned by the caller.
     * Each output sample is the plane sample at (y / colScales, x / rowScales), so subsampled
     * values are replicated.
     */
    public final ByteBufferView mergeComponents(ByteBufferView[] components, ScanParameters frame, Rectangle2 selection) {
        int alphabetSize = frame.getAlphabetSize();
        int rows = selection.getHeight();
        int columns = selection.getWidth();
        ByteBufferView buffer = this.allocator().createByteBuffer(new Rectangle2(Point2.getEmpty(), new Size2(columns * alphabetSize, rows)));
        int[] rowScales = new int[alphabetSize];
        int[] colScales = new int[alphabetSize];
        int[] rowStrides = new int[alphabetSize];
        byte[] xScales = frame.getLumaSamples();

        int yi;
        for (int c = 0; c < alphabetSize; ++c) {
            // rowScales is the horizontal divisor and colScales the vertical one; a zero sampling
            // factor would divide by zero here.
            rowScales[c] = (frame.getMaxLuma() & 255) / (xScales[c] & 255);
            colScales[c] = (frame.getMaxChroma() & 255) / (frame.getChromaSamples()[c] & 255);
            // Example row length: 100 columns at factor 1 of maxLuma 2 give a 50-sample stride,
            // and x = 7 then reads cx = 7 / 2 = 3.
            rowStrides[c] = IntMath.divideRoundUp(columns * (xScales[c] & 255), frame.getMaxLuma() & 255);
        }

        for (int y = 0; y < rows; ++y) {
            yi = y * columns;

            for (int x = 0; x < columns; ++x) {
                int index = (yi + x) * alphabetSize;

                for (int component = 0; component < alphabetSize; ++component) {
                    int cy = y / colScales[component];
                    int cx = x / rowScales[component];
                    int rowOffset = cy * rowStrides[component];
                    buffer.setByte(index + component, components[component].getInner().getByte(rowOffset + cx));
                }
            }
        }

        return buffer;
    }

    /**
     * Returns a new buffer: a full copy when both factors equal the maxima, otherwise one averaged
     * sample per xWindow × yWindow box, written row by row without gaps.
     */
    private ByteBufferView resampleComponent(ByteBuffer2 buffer, int width, int height, int index, ScanParameters frame) {
        ByteBufferView resample;
        if (frame.getLumaSamples()[index] == frame.getMaxLuma() && frame.getChromaSamples()[index] == frame.getMaxChroma()) {
            resample = this.allocator().createByteBuffer((long) buffer.getSize());
            ByteBufferView.copyBytes(buffer, resample, buffer.getCount());
            return resample;
        } else {
            int scaledWidth = width * (frame.getLumaSamples()[index] & 255) / (frame.getMaxLuma() & 255);
            int scaledHeight = height * (frame.getChromaSamples()[index] & 255) / (frame.getMaxChroma() & 255);
            resample = this.allocator().createByteBuffer((long) scaledWidth * scaledHeight);
            // With both maxima at 2 and both factors at 1, each output sample averages a 2 × 2 box
            // of four inputs.
            int xWindow = (frame.getMaxLuma() & 255) / (frame.getLumaSamples()[index] & 255);
            int yWindow = (frame.getMaxChroma() & 255) / (frame.getChromaSamples()[index] & 255);
            int windowArea = xWindow * yWindow;
            int resampleIndex = 0;
            int[] yScaled = frame.getChromaScaled();
            int[] xScaled = frame.getLumaScaled();

            // average each sampling window into one output sample
            for (int y = 0; y < yScaled[index]; ++y) {
                int yOffset = y * yWindow * width;

                for (int x = 0; x < xScaled[index]; ++x) {
                    int sum = 0;
                    int offset = yOffset + x * xWindow;

                    int value;
                    for (int yi = 0; yi < yWindow; ++yi) {
                        for (value = 0; value < xWindow; ++value) {
                            sum += buffer.getByte(offset + value) & 255;
                        }

                        offset += width;
                    }

                    // Integer division truncates: 10, 11, 12 and 12 sum to 45 and average to 11.
                    value = sum / windowArea;
                    resample.setByte(resampleIndex++, (byte) value);
                }
            }

            return resample;
        }
    }
}
