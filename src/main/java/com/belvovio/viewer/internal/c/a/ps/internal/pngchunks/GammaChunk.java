/*
 * Builds a gAMA chunk body: the 4-byte type and then the gamma field in one 4-byte slot.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

public class GammaChunk extends PngChunk2 {
    private int gamma;

    public int getGamma() {
        return gamma;
    }

    public void setGamma(int gamma) {
        this.gamma = gamma;
    }

    @Override
    protected byte[] buildBody() {
        byte[] bytes = new byte[8];
        x.c((('g') << 24) | (('A') << 16) | (('M') << 8) | (('A')), bytes, 0);
        // The mask widens the int as unsigned, so a gamma of -1 becomes 4294967295 instead of a
        // negative long.
        x.c(gamma & 0xffffffffl, bytes, 4);
        return bytes;
    }
}
