/*
 * Accumulates pixel rows into one buffer of five bytes per pixel, sized from the area given at
 * construction. The caller sets the source layer before calling process, because both branches
 * read its channel count and the blending branch also reads its opacity. The first process call
 * allocates the buffer and copies the incoming samples in as a base. Every later call blends its
 * samples over the pixels already there, so the order of calls decides which layer lies
 * underneath. The finished pixels are read back through getBuffer.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.graphics.drawing.Binding;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.mathutils.IndexMath;

public class ChannelCompositor implements RawDataProcessor {
    /**
     * Four colour bytes plus one extra byte per pixel; the stride and every buffer offset are
     * multiples of this.
     */
    private static final int BYTES_PER_PIXEL = 5;
    /**
     * Held only for callers; process never reads it.
     */
    private ChannelInfo[] layers;
    private PsdLayer source;
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Bytes per buffer row, fixed from the construction area's width: a width of 100 gives 500.
     */
    private final int stride;
    private byte[] buffer;

    public ChannelCompositor(Rectangle2 area) {
        area.copyTo(this.bounds);
        this.stride = area.getWidth() * BYTES_PER_PIXEL;
    }

    public ChannelInfo[] getLayers() {
        return layers;
    }

    public void setLayers(ChannelInfo[] value) {
        layers = value;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public PsdLayer getSource() {
        return source;
    }

    public void setSource(PsdLayer value) {
        source = value;
    }

    @Override
    public void process(Rectangle2 rectangle2, byte[] values, Point2 point2, Point2 point21) {
        int top = rectangle2.getTop();
        int bottom = rectangle2.getBottom();
        int left = rectangle2.getX();

        // the first call fills the buffer; later calls blend into it by the source's mask and opacity
        if (this.buffer == null) {
            this.buffer = new byte[this.stride * this.bounds.getHeight()];
            int channelInfoCount = source.getChannelCount();
            // Start offset of the point2 pixel in the buffer: point (3,2) in a 10-wide area gives
            // (2*10+3)*5 = 115.
            int bufferIndex = (point2.getY() * this.bounds.getWidth() + point2.getX()) * BYTES_PER_PIXEL;
            int valuesIndex = 0;
            // Copies until either array runs out. The source advances by its channel count while
            // the buffer always advances by five, so for a four-channel source the fifth byte is
            // filled with 255.
            while (bufferIndex < this.buffer.length && valuesIndex < values.length) {
                this.buffer[bufferIndex] = values[valuesIndex];
                this.buffer[bufferIndex + 1] = values[valuesIndex + 1];
                this.buffer[bufferIndex + 2] = values[valuesIndex + 2];
                this.buffer[bufferIndex + 3] = values[valuesIndex + 3];
                this.buffer[bufferIndex + 4] = channelInfoCount > 4 ? values[valuesIndex + 4] : (byte) 255;
                bufferIndex += BYTES_PER_PIXEL;
                valuesIndex += channelInfoCount;
            }
        } else {
            // Byte offset of the rectangle's left edge within a buffer row.
            int indexLocal = left * BYTES_PER_PIXEL;
            int sourceIndex = 0;
            byte[] buffer = this.buffer;
            int opacity = source.getOpacity() & 255;
            int channelInfoCount = source.getChannelCount() & 65535;
            // Unlike the field of the same name, this local stride counts pixels across the
            // rectangle, not bytes.
            int stride = rectangle2.getWidth();

            for (int y = top; y < bottom; y++) {
                // Rows are addressed by the rectangle's own y and left edge, so its coordinates
                // must be relative to the buffer's area.
                int bufferIndex = this.stride * y + indexLocal;
                for (int x = 0; x < stride; x++) {
                    // Source samples are consumed strictly in order: four per pixel, plus a fifth
                    // mask sample when the source has more than four channels.
                    byte sourceAlpha = values[sourceIndex++];
                    byte sourceRed = values[sourceIndex++];
                    byte sourceGreen = values[sourceIndex++];
                    byte sourceBlue = values[sourceIndex++];

                    // Without a mask channel, the layer opacity alone weights the blend.
                    byte mask = (byte) opacity;
                    if (channelInfoCount > 4) {
                        mask = (byte) IndexMath.combine(values[sourceIndex++] & 255, opacity);
                    }

                    byte bufferAlpha = buffer[bufferIndex];
                    byte bufferRed = buffer[bufferIndex + 1];
                    byte bufferGreen = buffer[bufferIndex + 2];
                    byte bufferBlue = buffer[bufferIndex + 3];

                    // As a signed byte, -1 is 255. A full mask copies the source, a zero mask
                    // keeps the buffer, and anything in between mixes the two.
                    switch (mask) {
                        case -1:
                            buffer[bufferIndex] = sourceAlpha;
                            buffer[bufferIndex + 1] = sourceRed;
                            buffer[bufferIndex + 2] = sourceGreen;
                            buffer[bufferIndex + 3] = sourceBlue;
                            break;
                        case 0:
                            buffer[bufferIndex] = bufferAlpha;
                            buffer[bufferIndex + 1] = bufferRed;
                            buffer[bufferIndex + 2] = bufferGreen;
                            buffer[bufferIndex + 3] = bufferBlue;
                            break;
                        default:
                            // Integer weighted average. For source 200, buffer 100 and mask 128,
                            // 200*128/255 = 100 plus 100*127/255 = 49 gives 149.
                            buffer[bufferIndex] = (byte) ((sourceAlpha & 255) * (mask & 255) / 255 +
                                    (bufferAlpha & 255) * (255 - (mask & 255)) / 255);
                            buffer[bufferIndex + 1] = (byte) ((sourceRed & 255) * (mask & 255) / 255 +
                                    (bufferRed & 255) * (255 - (mask & 255)) / 255);
                            buffer[bufferIndex + 2] = (byte) ((sourceGreen & 255) * (mask & 255) / 255 +
                                    (bufferGreen & 255) * (255 - (mask & 255)) / 255);
                            buffer[bufferIndex + 3] = (byte) ((sourceBlue & 255) * (mask & 255) / 255 +
                                    (bufferBlue & 255) * (255 - (mask & 255)) / 255);
                            break;
                    }

                    // Only the first four bytes of each buffer pixel are blended; the fifth keeps
                    // whatever the first call wrote.
                    bufferIndex += BYTES_PER_PIXEL;
                }
            }
        }
    }

    /**
     * The binding is ignored, and the call behaves exactly like the four-argument form.
     */
    @Override
    public void process(Rectangle2 rectangle2, byte[] values, Point2 point2, Point2 point21, Binding binding) {
        this.process(rectangle2, values, point2, point21);
    }

}
