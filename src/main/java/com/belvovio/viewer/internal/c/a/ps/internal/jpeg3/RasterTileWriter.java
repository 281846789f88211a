/*
 * Receives decoded rectangles of interleaved samples and spreads them into the scan decoder's
 * per-channel row buffers, placing each rectangle by its offset from the image origin. Each
 * written row is extended to the buffer width by repeating its last sample. For a rectangle
 * touching the image bottom, the image's last row is repeated down to the padded height. When the
 * rectangle touching both the right and bottom image edges arrives, finishTile writes the frame
 * header if the tag set's position is 0 or 1 and then runs the scan decoder. The overload that
 * takes load options always throws.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.buffer.BufferRanges;
import com.belvovio.viewer.internal.core.imaging.ps.internal.buffer.SampleBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.ScanDecoder;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffdirectory.TiffTagSet;

public class RasterTileWriter implements RawDataLoader {
    private final MarkerWriter markerWriter;
    private final PixelFormat2 pixelFormat;
    private ScanDecoder scanDecoder;

    public RasterTileWriter(MarkerWriter markerWriter, PixelFormat2 pixelFormat, ScanDecoder scanDecoder) {
        this.markerWriter = markerWriter;
        this.pixelFormat = pixelFormat;
        this.scanDecoder = scanDecoder;
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, ImageLoadOptions loadOptions) {
        throw new NotImplementedException();
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
        int channelsCount = pixelFormat.getChannelsCount();
        // Buffers for more than one channel are padded up to whole MCUs, while a single channel
        // uses the frame size as is. A width of 100 with an MCU width of 16 becomes 112.
        boolean padToMcus = channelsCount > 1;
        int rowWidth = padToMcus
                ? IntMath.alignUp(scanDecoder.getScanState().getFrameInfo().getWidth() & 0x0000FFFF, scanDecoder.getScanState().getFrameInfo().getMcuWidth())
                : (scanDecoder.getScanState().getFrameInfo().getWidth() & 0x0000FFFF);
        int rowHeight = padToMcus
                ? IntMath.alignUp(scanDecoder.getScanState().getFrameInfo().getHeight() & 0x0000FFFF, scanDecoder.getScanState().getFrameInfo().getMcuHeight())
                : (scanDecoder.getScanState().getFrameInfo().getHeight() & 0x0000FFFF);
        // Start index of the rectangle in the buffers: rows above it times rowWidth, plus columns
        // to its left. For top 2, left 3, image origin 0,0 and rowWidth 112 this is 227.
        int rowStride = (rectangle.getTop() - scanDecoder.getImageInfo().getTop()) * rowWidth + rectangle.getLeft() - scanDecoder.getImageInfo().getLeft();
        int bitsPerSample;
        // data holds channelsCount samples per pixel, pixel after pixel, so a single running index
        // reads them all.
        int inputIndex = 0;
        int sampleRoundingMode = scanDecoder.getScanState().getTagSet().getSampleRoundingMode();
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();
        SampleBuffer[] rowBuffers = scanDecoder.getRowBuffers();
        {
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    for (int channel = 0; channel < channelsCount; ++channel) {
                        bitsPerSample = pixelFormat.getChannelBits()[channel];
                        SampleBuffer buffer = rowBuffers[channel];
                        byte inputByte = data[inputIndex];
                        // Samples narrower than 8 bits are reduced: mode 0 keeps the top bits and
                        // mode 1 the low bits. For 4 bits and byte 183, mode 0 gives 183 >> 4 = 11
                        // and mode 1 gives 183 & 15 = 7; any other mode throws.
                        if (bitsPerSample < 8) {
                            switch (sampleRoundingMode) {
                                case 0:
                                    inputByte = (byte) ((inputByte & 0xff) >> 8 - bitsPerSample);
                                    break;
                                case 1:
                                    inputByte = (byte) (inputByte & 0xff & (1 << bitsPerSample) - 1);
                                    break;
                                default:
                                    throw new ArgumentOutOfRangeException();
                            }
                        }
                        buffer.set(rowStride + x, (short) (inputByte & 0xff));
                        inputIndex++;
                    }
                }
                // Positions from width up to the end of the buffer row after rowStride repeat this
                // last written sample of the row.
                int lastValue = rowStride + (width - 1);
                // The bound subtracts the rectangle's left offset, so the fill stops at the end of
                // the buffer row rather than a full rowWidth past the rectangle's start.
                for (int xPad = width; xPad < rowWidth - (rectangle.getLeft() - scanDecoder.getImageInfo().getLeft());
                     xPad++)
                    for (int channel = 0; channel < channelsCount; ++channel) {
                        SampleBuffer buffer = rowBuffers[channel];
                        buffer.set(rowStride + xPad, buffer.get(lastValue));
                    }
                // Moves to the same column of the next buffer row.
                rowStride += rowWidth;
            }

            if (rectangle.getBottom() == scanDecoder.getImageInfo().getBottom()) {
                // Every padding row copies the image's last row, because lastRowStart stays fixed
                // while nextRowStart moves down one row at a time.
                int lastRowStart = (rectangle.getBottom() - scanDecoder.getImageInfo().getTop() - 1) * rowWidth;
                int nextRowStart = (rectangle.getBottom() - scanDecoder.getImageInfo().getTop()) * rowWidth;
                for (int yPad = height + rectangle.getTop() - scanDecoder.getImageInfo().getTop();
                     yPad < rowHeight;
                     yPad++) {
                    for (int channel = 0; channel < channelsCount; ++channel) {
                        SampleBuffer buffer = rowBuffers[channel];
                        BufferRanges.copyRange(buffer, lastRowStart, buffer, nextRowStart, rowWidth);
                    }
                    nextRowStart += rowWidth;
                }
            }
        }
        // Decoding starts only once the rectangle touching both the right and bottom image edges
        // has been written.
        if (rectangle.getRight() == scanDecoder.getImageInfo().getRight() && rectangle.getBottom() == scanDecoder.getImageInfo().getBottom())
            finishTile();
    }

    private void finishTile() {
        TiffTagSet set = scanDecoder.getScanState().getTagSet();
        if (set.getPosition() == 0 || set.getPosition() == 1)
            FrameHeader.write(markerWriter, scanDecoder.getScanState().getFrameInfo());

        scanDecoder.decode();
    }
}
