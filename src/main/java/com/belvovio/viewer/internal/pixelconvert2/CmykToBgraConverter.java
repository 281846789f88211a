/*
 * Reads three bytes per pixel and inverts each one into a 0..1 amount. It takes the smallest of
 * the three as a black component and removes that from the other three. It then writes four bytes
 * per pixel in the order cyan, magenta, yellow, black, each scaled to 0..255 and clamped. Rows are
 * stepped by sourceStride in the source and by destinationRow in the destination.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class CmykToBgraConverter extends PixelConverter {
    public CmykToBgraConverter(int width, int height, int bitsPerPixel, PixelFormat sourceFormat, ColorModelSource colorModelSource, PixelFormat destinationFormat, int sourceStride) {
        super(width, height, bitsPerPixel, sourceFormat, colorModelSource.getColorModel(), destinationFormat, sourceStride);
    }

    /**
     * readIndex and writeIndex move through the post-increments, three bytes in and four bytes out
     * per pixel, for each of sourceRow rows.
     */
    @Override
    protected void convertRow(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow) {
        double cyanAdj;
        double magentaAdj;
        double yellowAdj;
        this.destinationFormat.getChannelCount();
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int readIndex = (this.sourceStride * srcRow) + sourceBufOffset;
            int writeIndex = (srcRow * destinationRow) + destinationBufOffset;
            for (int i = 0; i < width; i++) {
                double cyan = 1.0d - ((sourceBuffer[readIndex++] & 255) / 255.0d);
                double magenta = 1.0d - ((sourceBuffer[readIndex++] & 255) / 255.0d);
                double yellow = 1.0d - ((sourceBuffer[readIndex++] & 255) / 255.0d);
                // Black is the smallest of the three inverted values, capped at 1.0.
                double black = MathOps.min(MathOps.min(MathOps.min(1.0d, cyan), magenta), yellow);
                // Black reaches 1 only when all three input bytes are 0. In that case dividing by
                // 1 - black would divide by zero, so the three colour components are set to 0
                // instead, using a 0.001 tolerance.
                if (MathOps.abs(black - 1.0d) < 0.001d) {
                    yellowAdj = 0.0d;
                    magentaAdj = 0.0d;
                    cyanAdj = 0.0d;
                } else {
                    // Removing black and rescaling: input bytes 255,128,0 give cyan 0, magenta
                    // about 0.498, yellow 1 and black 0, so the values are unchanged. Equal input
                    // bytes give three values equal to black, so all three become 0.
                    cyanAdj = (cyan - black) / (1.0d - black);
                    magentaAdj = (magenta - black) / (1.0d - black);
                    yellowAdj = (yellow - black) / (1.0d - black);
                }
                // Clamping to 0..255 before the narrowing cast keeps the byte from wrapping. The
                // (int) cast truncates.
                destinationBuffer[writeIndex++] = (byte) (int) MathOps.max(0.0d, MathOps.min(255.0d, 255.0d * cyanAdj));
                destinationBuffer[writeIndex++] = (byte) (int) MathOps.max(0.0d, MathOps.min(255.0d, 255.0d * magentaAdj));
                destinationBuffer[writeIndex++] = (byte) (int) MathOps.max(0.0d, MathOps.min(255.0d, 255.0d * yellowAdj));
                destinationBuffer[writeIndex++] = (byte) (int) MathOps.max(0.0d, MathOps.min(255.0d, 255.0d * black));
            }
        }
    }
}
