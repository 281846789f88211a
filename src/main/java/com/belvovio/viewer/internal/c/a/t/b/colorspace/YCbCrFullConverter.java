/*
 * Converts RGB pixels to three bytes each, Y, Cb and Cr, using 16.16 fixed-point products from a
 * table built once for the class. Byte input comes at three bytes per pixel and must match the
 * target length; packed int input is split into red, green and blue with alpha ignored.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorspace;

import com.belvovio.viewer.internal.vendor.lib.rendering.imaging.conversion.ColorConversionException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class YCbCrFullConverter extends ColorConverter2 {

    /**
     * Eight blocks of 256 entries: blocks 0 to 2 are the Y terms, 3 to 5 the Cb terms and 5 to 7
     * the Cr terms. Block 5 is shared because both chroma formulas weight one channel by 0.5.
     */
    protected static final int[] coefficientTable = buildTable();

    public YCbCrFullConverter(ByteRegionFilter output) {
        this.output = output;
        this.profile = ColorSpace2.createYCbCrFull();
    }

    private static int[] buildTable() {
        int[] table = new int[256 * 8];
        for (int i = 0; i <= 0xFF; i++) {
            table[i + 256 * 0] = toFixed(0.299) * i;
            table[i + 256 * 1] = toFixed(0.587) * i;
            table[i + 256 * 2] = toFixed(0.114) * i + 32768;
            table[i + 256 * 3] = -toFixed(0.16874) * i;
            table[i + 256 * 4] = -toFixed(0.33126) * i;
            // The 128 << 16 offset centers chroma on 128 and 32767 rounds the shift; only block 5
            // carries the offset, so each chroma sum includes it exactly once.
            table[i + 256 * 5] = toFixed(0.5) * i + (128 << 16) + 32768 - 1;
            table[i + 256 * 6] = -toFixed(0.41869) * i;
            table[i + 256 * 7] = -toFixed(0.08131) * i;
        }
        return table;
    }

    private static int toFixed(double value) {
        return TypeHelper.toInt((value * 65536.0 + 0.5), 14);
    }

    @Override
    protected void transform(byte[] data, byte[] target) {
        // Input and output both use three bytes per pixel, so any difference in length means the
        // buffers do not correspond.
        if (data.length != target.length) {
            throw new ColorConversionException("Cannot convert colors.");
        }

        int pos = 0;
        for (int c = 0; c < data.length; c += 3) {
            int cr = (data[c + 0]) & 0xFF;
            int cg = (data[c + 1]) & 0xFF;
            int cb = (data[c + 2]) & 0xFF;

            target[pos++] = (byte) ((coefficientTable[cr + 256 * 0] + coefficientTable[cg + 256 * 1] + coefficientTable[cb + 256 * 2]) >> 16);
            // Example: a black pixel's Cb sum is 0 + 0 + (128 << 16) + 32767, which shifts to 128.
            target[pos++] = (byte) ((coefficientTable[cr + 256 * 3] + coefficientTable[cg + 256 * 4] + coefficientTable[cb + 256 * 5]) >> 16);
            target[pos++] = (byte) ((coefficientTable[cr + 256 * 5] + coefficientTable[cg + 256 * 6] + coefficientTable[cb + 256 * 7]) >> 16);
        }
    }

    @Override
    protected byte[] encode(int[] data) {
        byte[] bytes = new byte[data.length * 3];
        int pos = 0;
        for (int c = 0; c < data.length; c++) {
            int value = data[c];
            byte cb0 = (byte) ((value >> 16) & 0xFF);
            byte cb1 = (byte) ((value >> 8) & 0xFF);
            byte cb2 = (byte) (value & 0xFF);
            bytes[pos++] = (byte) ((coefficientTable[(cb0 & 0xFF) + 256 * 0] + coefficientTable[(cb1 & 0xFF) + 256 * 1] + coefficientTable[(cb2 & 0xFF) + 256 * 2]) >> 16);
            bytes[pos++] = (byte) ((coefficientTable[(cb0 & 0xFF) + 256 * 3] + coefficientTable[(cb1 & 0xFF) + 256 * 4] + coefficientTable[(cb2 & 0xFF) + 256 * 5]) >> 16);
            bytes[pos++] = (byte) ((coefficientTable[(cb0 & 0xFF) + 256 * 5] + coefficientTable[(cb1 & 0xFF) + 256 * 6] + coefficientTable[(cb2 & 0xFF) + 256 * 7]) >> 16);
        }
        return bytes;
    }
}
