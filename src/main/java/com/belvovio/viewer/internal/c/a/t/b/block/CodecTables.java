/*
 * Builds the two lookup tables a CodecState carries: one of bytes for 256 levels and one of shorts
 * for 4096 levels. Both use the same layout, scaled by 16. Each table is read at index size + v,
 * so negative, in-range, above-range and far-above-range values of v land in separate runs.
 */
package com.belvovio.viewer.internal.c.a.t.b.block;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

public class CodecTables {
    // Identity ramp, then a saturated run, then a cleared run
    public static CodecState createByteTable() {
        CodecState codecState = new CodecState();
        // Indices 0-255 stay zero, 256-511 hold 0..255, 512-895 hold -1 (0xFF), 896-1279 are
        // cleared and 1280-1407 stay zero. Index 256 + v therefore gives 0 for v from -256 to -1,
        // v for 0 to 255, 255 for 256 to 639, and 0 for 640 to 1151.
        byte[] table = new byte[1408];
        final int n = 256;
        codecState.setSize(n);
        for (int value = 0, i = 0; i <= 255; value = ++i) {
            table[n + i] = (byte) value;
        }
        for (int start = n + 128, j = 128; j < 512; ++j) {
            table[start + j] = -1;
        }
        BaseArray.clearBytes(table, n + 128 + 512, 384);
        codecState.setBytes(table);
        codecState.setShorts(null);
        return codecState;
    }

    public static CodecState createShortTable() {
        CodecState codecState = new CodecState();
        codecState.setSize(4096);
        // Same layout as the byte table times 16: 4096-8191 hold 0..4095, 8192-14335 hold 4095,
        // 14336-20479 are cleared, and 0-4095 and 20480-22527 stay zero.
        short[] table = new short[22528];
        final int n = 4096;
        for (int value = 0, i = 0; i <= 4095; value = ++i) {
            table[n + i] = (short) value;
        }
        for (int start = n + 2048, j = 2048; j < 8192; ++j) {
            table[start + j] = 4095;
        }
        BaseArray.clearShorts(table, n + 2048 + 8192, 6144);
        codecState.setBytes(null);
        codecState.setShorts(table);
        return codecState;
    }

}
