/*
 * Builds an 11-byte tIME chunk body from the stored time object.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Q;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

public class TimeChunk extends PngChunk2 {
    private Q modificationTime = new Q();

    public Q getModificationTime() {
        return modificationTime;
    }

    /**
     * A null value is stored as it is and makes buildBody throw.
     */
    public void setModificationTime(Q modificationTime) {
        this.modificationTime = modificationTime;
    }

    @Override
    protected byte[] buildBody() {
        // The type goes at offsets 0 to 3 and the low 16 bits of t() at 4 and 5. The results of
        // l(), e(), h(), k() and p() then follow as single bytes at offsets 6 to 10, each cast
        // keeping only its low 8 bits.
        byte[] bytes = new byte[7 + 4];
        x.c(((('t') << 24) | (('I') << 16) | (('M') << 8) | (('E'))), bytes, 0);
        x.b(modificationTime.t() & 0x0000ffff, bytes, 4);
        bytes[6] = (byte) modificationTime.l();
        bytes[7] = (byte) modificationTime.e();
        bytes[8] = (byte) modificationTime.h();
        bytes[9] = (byte) modificationTime.k();
        bytes[10] = (byte) modificationTime.p();
        return bytes;
    }
}
