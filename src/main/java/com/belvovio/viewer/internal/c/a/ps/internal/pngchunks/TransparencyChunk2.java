/*
 * Builds a tRNS chunk body by appending the stored raw bytes after the type.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

public class TransparencyChunk2 extends PngChunk2 {
    /**
     * The setter and the constructor keep the caller's array by reference, so later edits to it
     * show up in the next buildBody. A null array makes buildBody throw.
     */
    private byte[] trnsData = com.belvovio.viewer.internal.c.a.ps.internal.bv.a.a;

    public byte[] getData() {
        return trnsData;
    }

    public void setData(byte[] value) {
        trnsData = value;
    }

    public TransparencyChunk2() {
    }

    public TransparencyChunk2(byte[] data) {
        trnsData = data;
    }

    @Override
    protected byte[] buildBody() {
        // The body length is 4 plus the data length, so 3 data bytes give 7.
        byte[] bytes = new byte[4 + trnsData.length];
        x.c(((('t') << 24) | (('R') << 16) | (('N') << 8) | (('S'))), bytes, 0);
        System.arraycopy(trnsData, 0, bytes, 4, trnsData.length);
        return bytes;
    }
}
