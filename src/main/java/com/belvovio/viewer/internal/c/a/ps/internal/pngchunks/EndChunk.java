/*
 * Builds the IEND body, which is only the 4-byte type, so writeTo records a data length of 0.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

public class EndChunk extends PngChunk2 {
    @Override
    protected byte[] buildBody() {
        byte[] bytes = new byte[4];
        x.c((('I') << 24) | (('E') << 16) | (('N') << 8) | (('D')), bytes, 0);
        return bytes;
    }
}
