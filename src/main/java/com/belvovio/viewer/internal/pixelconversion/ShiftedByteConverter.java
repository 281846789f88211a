/*
 * Writes one byte per pixel, taken from the 8-bit field at the bit offset that
 * LabConverter.getShift returns for converter. The offset is looked up once per call, and shift is
 * unused.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.drawing3.internal.pixelcodecs.LabConverter;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;

public class ShiftedByteConverter implements PixelConverter {

    @Override
    public final void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        int componentShift = LabConverter.getShift(converter);
        for (int index = 0; index < length; index++) {
            int rgb = argbInput[startIndex++];
            // The mask clears the sign bits left by the arithmetic shift; an offset of 24, for
            // example, yields the top byte as 0..255.
            output[outputIndex++] = (byte) ((rgb >> componentShift) & 0xff);
        }
    }
}
