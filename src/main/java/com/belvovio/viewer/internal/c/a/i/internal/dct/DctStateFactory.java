package com.belvovio.viewer.internal.c.a.i.internal.dct;

import java.util.Arrays;

public final class DctStateFactory {

    private DctStateFactory() {
    }

    /**
     * Builds a byte lookup table: an identity range starting at the offset, followed by a
     * saturated range and a zeroed range.
     */
    public static DctState createDefaultByteState() {
        DctState state = new DctState();
        int rawSamplesBase = 256;
        int blocksBase = 512;
        // Layout for 1408 entries: 256..511 hold 0..255, 512..895 hold 255 and 896..1279 hold 0.
        // Indices 0..255 and 1280..1407 keep the default zero.
        byte[] table = new byte[1408];
        int upperBound = 255;
        int range = (upperBound + 1) - 0;

        state.setOffset(rawSamplesBase);

        for (int i = 0; i < range; i++) {
            table[rawSamplesBase + i] = (byte)(0 + i);
        }

        int offset = rawSamplesBase + 128;
        // With offset 384, i from 128 to 511 writes indices 512 to 895.
        for (int i = 128; i < blocksBase; i++) {
            table[offset + i] = (byte)255;
        }

        offset = (offset + blocksBase);
        Arrays.fill(table, (offset), (offset + blocksBase - 128), (byte)(0));

        state.setByteTable(table);
        state.setShortTable(null);

        return state;
    }

    /**
     * Builds a short lookup table: an identity range starting at the offset, followed by a
     * saturated range and a zeroed range.
     */
    public static DctState createDefaultShortState() {
        DctState state = new DctState();
        int rawSamplesBase = 4096;
        int blocksBase = 8192;
        // Layout for 22528 entries: 4096..8191 hold 0..4095, 8192..14335 hold 4095 and
        // 14336..20479 hold 0. The rest keep the default zero.
        short[] table = new short[22528];
        int upperBound = 4095;
        int range = (upperBound + 1) - 0;

        state.setOffset(rawSamplesBase);

        for (int i = 0; i < range; i++) {
            table[rawSamplesBase + i] = (short)(0 + i);
        }

        int offset = rawSamplesBase + 2048;
        for (int i = 2048; i < blocksBase; i++) {
            table[offset + i] = (short)4095;
        }

        offset = (offset + blocksBase);
        Arrays.fill(table, (offset), (offset + blocksBase - 2048), (short)(0));

        state.setByteTable(null);
        state.setShortTable(table);

        return state;
    }
}
