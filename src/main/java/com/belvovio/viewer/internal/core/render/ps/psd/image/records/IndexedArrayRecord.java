/*
 * An image resource with id 1069 that writes a short count followed by that many int indices.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class IndexedArrayRecord extends ImageResource {
    private short count;

    private int[] indices;

    public IndexedArrayRecord() {
        setId((short) 1069);
    }

    @Override
    public int getDataSize() {
        // Uses the count field, not the array length; a count of 3 gives 2 + 12 = 14 bytes.
        return 2 + (getCount() * 4);
    }

    public final short getCount() {
        return count;
    }

    public final void setCount(short value) {
        count = value;
    }

    public final int[] getIndices() {
        return indices;
    }

    public final void setIndices(int[] value) {
        indices = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        streamContainer.write(BigEndianBytes.shortToBytes(getCount()));
        // Writes only the first count indices, so the array must hold at least count entries; a
        // zero or negative count writes just the count.
        for (int i = 0; i < getCount(); i++) {
            streamContainer.write(BigEndianBytes.intToBytes(getIndices()[i]));
        }
    }
}
