package com.belvovio.viewer.internal.c.a.cd.g.bits;

public final class CadSeedTable {
    // Fixed table from a linear congruential sequence seeded with 1; each byte is bits 16..23 of the state.
    public static byte[] createRandomBytes() {
        byte[] buffer = new byte[256];
        int seed = 0x1;
        for (int index = 0; index < 256; index++) {
            seed = (seed * 0x343FD) + 0x269EC3;
            buffer[index] = ((byte) (seed >> 0x10));
        }
        return buffer;
    }

}
