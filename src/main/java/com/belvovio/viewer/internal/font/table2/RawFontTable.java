/*
 * Serves an in-memory byte array as a font source. openStream wraps the array in a MemoryStream2,
 * isEmbedded is true once it is non-null, and getIndex reports its length, or 0 when it is null.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;

public class RawFontTable extends FontSource2 {
    private byte[] data;

    public byte[] getData() {
        return this.data;
    }

    @Override
    public Stream2 openStream() {
        return new MemoryStream2(getData());
    }

    @Override
    public int getIndex() {
        if (!isEmbedded()) {
            return 0;
        }
        return getData().length;
    }

    @Override
    public boolean isEmbedded() {
        return getData() != null;
    }

}
