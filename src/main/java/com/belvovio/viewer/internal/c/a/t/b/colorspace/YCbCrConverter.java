/*
 * Reduces RGB pixels to one luma byte each, using 16.16 fixed-point arithmetic from a precomputed
 * table. The table holds eight 256-entry blocks of coefficient products, and only the first three,
 * the luma terms, are read here.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorspace;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class YCbCrConverter extends ColorConverter2 {

    private static final int[] coefficientTable;
    private static int[] buildTable() {
        // Block k covers indices 256*k to 256*k+255. Block 2 adds 32768, half of 65536, so the
        // final shift by 16 rounds; block 5 adds 128 << 16 as the chroma offset.
        int[] table = new int[256 * 8];
        for (int i = 0; i <= 0xFF; i++) {
            table[i + 256 * 0] = toFixed(0.299) * i;
            table[i + 256 * 1] = toFixed(0.587) * i;
            table[i + 256 * 2] = toFixed(0.114) * i + 32768;
            table[i + 256 * 3] = -toFixed(0.16874) * i;
            table[i + 256 * 4] = -toFixed(0.33126) * i;
            table[i + 256 * 5] = toFixed(0.5) * i + (128 << 16) + 32768 - 1;
            table[i + 256 * 6] = -toFixed(0.41869) * i;
            table[i + 256 * 7] = -toFixed(0.08131) * i;
        }
        return table;
    }

    static {
        coefficientTable = buildTable();
    }

    public YCbCrConverter(ByteRegionFilter output) {
        this.output = output;
        this.profile = ColorSpace2.createYCbCr();
    }

    @Override
    protected void transform(byte[] data, byte[] target) {
        int pos = 0;
        int[] table = coefficientTable;
        for (int c = 0; c < data.length; c += 3) {
            int cr = data[c + 0];
            int cg = data[c + 1];
            int cb = data[c + 2];

            // Bytes are signed, so they are masked with 0xFF before indexing. Example: a black
            // pixel sums to 0 + 0 + 32768, which shifts to 0.
            target[pos++] = (byte) ((table[(cr & (0xFF)) + (256 * 0)] + table[(cg & (0xFF)) + (256 * 1)] + table[(cb & (0xFF)) + (256 * 2)]) >> 16);
        }
    }

    @Override
    protected byte[] encode(int[] data) {
        int pos = 0;
        // One byte per pixel; the top alpha byte of each int is ignored.
        byte[] bytes = new byte[data.length];

        int[] table = coefficientTable;
        for (int c = 0; c < data.length; c++) {
            byte cb0, cb1, cb2;

            int value = data[c];
            cb0 = (byte) ((value >> 16) & 0xFF);
            cb1 = (byte) ((value >> 8) & 0xFF);
            cb2 = (byte) (value & 0xFF);

            bytes[pos++] = (byte) ((table[(cb0 & (0xFF)) + (256 * 0)] + table[(cb1 & (0xFF)) + (256 * 1)] + table[(cb2 & (0xFF)) + (256 * 2)]) >> 16);
        }
        return bytes;
    }

    /**
     * Scales value by 65536 into 16.16 fixed point, adding 0.5 before TypeHelper.toInt.
     */
    private static int toFixed(double value) {
        return TypeHelper.toInt((value * 65536.0 + 0.5), 14);
    }
}
