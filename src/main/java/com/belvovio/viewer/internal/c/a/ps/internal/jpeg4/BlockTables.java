/*
 * Builds two lookup states, one of bytes for values up to 255 and one of shorts for values up to
 * 4095. Each is laid out as zeros, an identity run, a run at the maximum and then zeros again.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg4;

import java.util.Arrays;

public final class BlockTables {
    private BlockTables() {
    }

    /**
     * Layout of the 1408 bytes: 0-255 are zero, 256-511 hold 0 to 255, 512-895 hold 0xFF and
     * 896-1407 are zero. Value 256 marks the start of the identity run, so index 256 + x gives x
     * for x in 0..255 and 255 for x in 256..639.
     */
    public static BlockState createBytesState() {
        BlockState byteState = new BlockState();
        int lineSize = 1408;
        int mark = 1024; // 4 * 256
        byteState.setValue(256);

        byte[] result = new byte[lineSize];
        for (int i = 0; i <= 255; ++i)
            result[i + mark / 4] = (byte)i;

        int offset = mark / 4 + 128;
        for (int i = 128; i < 512; ++i)
            result[i + offset] = (byte)-1;

        int fillStart = offset + 512;
        Arrays.fill(result, fillStart, fillStart + 512 - 128, (byte)0);
        byteState.setBytes(result);
        byteState.setShorts(null);

        return byteState;
    }

    /**
     * Same layout scaled up: 4096-8191 hold 0 to 4095, 8192-14335 hold 4095 and the rest stay
     * zero.
     */
    public static BlockState createShortsState() {
        BlockState shortsState = new BlockState();
        shortsState.setValue(4096);
        int lineSize = 22528;
        int mark = 16384; // 4 * 4096

        short[] result = new short[lineSize];
        for (int i = 0; i <= 4095; ++i)
            result[i + mark / 4] = (short)i;

        int offset = mark / 4 + 2048;
        for (int i = 2048; i < 8192; ++i)
            result[i + offset] = 0xFFF;

        int fillStart = offset + 8192;
        Arrays.fill(result, fillStart, fillStart + 8192 - 2048, (short)0);
        shortsState.setBytes(null);
        shortsState.setShorts(result);

        return shortsState;
    }
}
