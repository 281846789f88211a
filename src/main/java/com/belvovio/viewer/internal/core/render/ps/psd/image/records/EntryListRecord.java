/*
 * Serializes a list of EntryItem objects as an image resource with id 1032. The payload is a
 * header of four ints (originX, originY, extent, entry count) followed by five bytes per entry.
 * getDataSize derives its 16 + 5n result from the same layout that saveData writes, so any change
 * to the written fields must be mirrored there. setEntries replaces the entries wholesale.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.render.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

import java.util.Iterator;

public final class EntryListRecord extends ImageResource {
    /**
     * Entries are kept in the order given to setEntries, and that order is the write order.
     */
    private final EntryIterable<EntryItem> entries = new EntryIterable<EntryItem>();
    private int originX;
    private int originY;
    private int extent;

    public EntryListRecord() {
        setId((short) 1032);
        // These defaults are written when the setters are never called.
        this.originX = 1;
        this.originY = 576;
        this.extent = 576;
    }

    public final void setEntries(EntryItem[] value) {
        // Clearing first means a null array leaves the list empty rather than keeping the old
        // entries.
        entries.clear();
        if (value != null) {
            entries.addRange(Array2.<EntryItem>toList(value));
        }
    }

    public final void setOriginX(int value) {
        this.originX = value;
    }

    public final void setOriginY(int value) {
        this.originY = value;
    }

    public final void setExtent(int value) {
        this.extent = value;
    }

    @Override
    public int getDataSize() {
        // Example: three entries give 16 + 15 = 31 bytes.
        return 16 + (entries.size() * 5);
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        streamContainer.write(BigEndianBytes.intToBytes(originX));
        streamContainer.write(BigEndianBytes.intToBytes(originY));
        streamContainer.write(BigEndianBytes.intToBytes(this.extent));
        streamContainer.write(BigEndianBytes.intToBytes(entries.size()));

        Iterator<EntryItem> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                EntryItem entry = iterator.next();
                // The stored offset is multiplied by 32 in int arithmetic, so 3 becomes 96;
                // offsets above 67108863 wrap around.
                streamContainer.write(BigEndianBytes.intToBytes(entry.getOffset() * 32));
                streamContainer.writeByte(entry.getFlag());
            }
        } finally {
            // Runs in a finally block, so the iterator is disposed even when a write throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
