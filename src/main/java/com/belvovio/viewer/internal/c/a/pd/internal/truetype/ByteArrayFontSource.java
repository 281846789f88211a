/*
 * Serves a font held wholly in memory: each openStream call wraps the held byte array in a new
 * MemoryStream2, and a null array counts as no data, which gives a length of zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ByteArrayFontSource extends FontSource2 {

    private final byte[] data;

    public ByteArrayFontSource(byte[] data) {
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }

    @Override
    public Stream openStream() {
        return new MemoryStream2(getBytes());
    }

    @Override
    public int getLength() {
        if (!hasData()) {
            return 0;
        }
        return getBytes().length;
    }

    @Override
    public boolean hasData() {
        return getBytes() != null;
    }
}
