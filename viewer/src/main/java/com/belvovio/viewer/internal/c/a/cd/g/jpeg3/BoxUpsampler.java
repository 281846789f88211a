/*
 * Enlarges a component by plain replication: each source sample is repeated horScale times along a
 * line, and each finished line is copied to the next verScale - 1 lines. The scales come from the
 * constructor's width and height divided by the component's unsigned sampling bytes. Source and
 * output share the line stride componentId * horScale * 8, of which only the first componentId * 8
 * source bytes are used.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;

public class BoxUpsampler implements ByteTransform {
    private final FrameComponent component;
    private final int horizontalScale;
    private final int width;
    private final int height;

    public BoxUpsampler(FrameComponent component, int horizontalScale, int width, int height) {
        this.component = component;
        this.horizontalScale = horizontalScale;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] transform(byte[] decodedBuffer, int width, int height) {
        int horScale = this.width / (component.getSamplingHigh() & 0xFF);
        int verScale = this.height / (component.getSamplingLow() & 0xFF);
        int componentId = component.componentId;
        int paddedWidth = componentId * horScale * 8;
        int lineLength = componentId * horScale * 8;
        int lineCount = decodedBuffer.length / lineLength;

        byte[] data = new byte[lineLength * lineCount];
        int sourceLine = 0;
        for (int line = 0; line < lineCount; line++) {
            int currentLineOffset = 0;
            for (int pixel = 0; pixel < componentId * 8; pixel++) {
                byte pixVal = decodedBuffer[sourceLine * paddedWidth + pixel];
                // repeat the sample horizontally
                for (int hscale = horScale; hscale > 0; hscale--) {
                    data[line * paddedWidth + currentLineOffset] = pixVal;
                    currentLineOffset++;
                }
            }

            if (verScale > 1) {
                for (int vs = 1; vs < verScale; ++vs) {
                    System.arraycopy(data, line * paddedWidth, data, (line + 1) * paddedWidth, paddedWidth);
                    line++;
                }
            }
            sourceLine++;
        }

        return data;
    }
}
