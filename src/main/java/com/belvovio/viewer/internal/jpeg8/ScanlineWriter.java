/*
 * Accepts interleaved pixels for a rectangle and spreads them, one channel per plane, into the
 * 16-bit planes of decoderState. Samples narrower than 8 bits are reduced, and the planes are then
 * padded to their full size with copies of edge samples. After every push it writes the frame
 * header when the segment quality is 0 or 1, and then writes decoderState itself.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.core.engine.platform.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.engine.platform.imaging.numerics.MathUtils;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.SegmentOptions;
import com.belvovio.viewer.internal.core.engine.platform.imaging.pipeline.PixelSink;
import com.belvovio.viewer.internal.c.a.s.c.png2.PngEncoder;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public class ScanlineWriter implements PixelSink {
    private final JpegWriter writer;
    private final PixelFormat2 componentInfo;
    private PngEncoder decoderState;

    public ScanlineWriter(JpegWriter writer, PixelFormat2 componentInfo, PngEncoder decoderState) {
        this.writer = writer;
        this.componentInfo = componentInfo;
        this.decoderState = decoderState;
    }

    /**
     * Pushes decoded pixels for the specified rectangle to the sink.
     *
     * @param pixelsRect Rectangle defining the boundaries of pixel data.
     * @param buffer     Buffer containing pixel data.
     * @param offset     Location of the pixel data.
     * @param size       Far corner of the pixel data.
     */
    @Override
    public final void pushPixels(IntRect pixelsRect, byte[] buffer, IntPoint offset, IntPoint size) {
        // A buffer holding exactly the rectangle's pixels is addressed from the origin.
        if (buffer.length == pixelsRect.getWidth() * pixelsRect.getHeight() * componentInfo.getChannelCount()) {
            pixelsRect = new IntRect(0, 0, pixelsRect.getWidth(), pixelsRect.getHeight());
        }

        // Only multi-channel images pass the frame header's sample dimensions through alignUp. A
        // single channel uses them unchanged.
        int mcuInBlock = 1;
        if (componentInfo.getChannelCount() > 1) {
            mcuInBlock = 1;
        } else {
            mcuInBlock = 0;
        }

        int yw = mcuInBlock == 1 ? MathUtils.alignUp(
                (decoderState.getImageInfo().getFrameHeader().getSamplesHeight() & 0xffff), decoderState.getImageInfo().getFrameHeader().getHeight()
        ) : decoderState.getImageInfo().getFrameHeader().getSamplesHeight() & 0xffff;
        int xw = mcuInBlock == 1 ? MathUtils.alignUp(
                (decoderState.getImageInfo().getFrameHeader().getSamplesWidth() & 0xffff), decoderState.getImageInfo().getFrameHeader().getRowStride()
        ) : decoderState.getImageInfo().getFrameHeader().getSamplesWidth() & 0xffff;
        // yw serves as the plane row stride and xw as the number of rows filled, so writing starts
        // at row top times yw.
        int offsetStart = pixelsRect.getTop() * yw;
        int offsetX = 0;
        // The segment flags choose the reduction below. For example, a 4-bit channel with sample
        // 0xAB stores 0x0A for flag 0 and 0x0B for flag 1, and any other flag throws.
        int shift = decoderState.getImageInfo().getSegmentOptions().getFlags();

        for (int y = pixelsRect.getTop(); y < pixelsRect.getBottom(); y++) {
            for (int x = pixelsRect.getLeft(); x < pixelsRect.getRight(); x++) {
                for (int channel = 0; channel < componentInfo.getChannelCount(); channel++) {
                    int bits = componentInfo.getChannelBits()[channel];
                    short[] vector = decoderState.getPlanes()[channel];
                    // The buffer is read strictly in order, every channel of a pixel in turn, so
                    // it must hold the rectangle's pixels interleaved row by row.
                    byte sample = buffer[offsetX];

                    if (bits < 8) {
                        switch (shift) {
                            case 0:
                                // keep the high bits
                                sample = (byte) ((sample & 0xff) >> (8 - bits));
                                break;
                            case 1:
                                // keep the low bits
                                sample = (byte) (sample & 0xff & ((1 << bits) - 1));
                                break;

                            default:
                                throw new ArgumentOutOfRangeException2();
                        }
                    }

                    vector[offsetStart + x] = (short) (sample & 0xff);
                    offsetX++;
                }
            }

            // pad the rest of the row with its last sample
            int index = offsetStart + (pixelsRect.getRight() - 1);
            // The source column is the rectangle's last column on this row. The copy runs up to
            // yw, the same stride that advances rows.
            for (int x = pixelsRect.getRight(); x < yw; x++) {
                for (int channel = 0; channel < componentInfo.getChannelCount(); channel++) {
                    short[] vector = decoderState.getPlanes()[channel];
                    vector[offsetStart + x] = vector[index];
                }
            }

            offsetStart += yw;
        }

        // pad the remaining rows with copies of the last row
        offsetStart = (pixelsRect.getBottom() - 1) * yw;
        offsetX = pixelsRect.getBottom() * yw;
        for (int y = pixelsRect.getBottom(); y < xw; y++) {
            for (int channel = 0; channel < componentInfo.getChannelCount(); channel++) {
                short[] vector = decoderState.getPlanes()[channel];
                System.arraycopy(vector, offsetStart, vector, offsetX, yw);
            }

            offsetX += yw;
        }

        // Runs on every push, so each call produces output.
        flushOutput();
    }

    private void flushOutput() {
        SegmentOptions options = decoderState.getImageInfo().getSegmentOptions();
        if (options.getQuality() == 0 || options.getQuality() == 1) {
            FrameHeader.writeFrame(writer, decoderState.getImageInfo().getFrameHeader());
        }

        decoderState.writeTo(writer);
    }
}
