/*
 * Another object-section layout. The type is read with readBitShortRaw, a modular long is read
 * before the type as the base offset, no fixed index is read, and the unused size comes from the
 * record end minus that base offset.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList;

public class ObjectIndexReaderAlt extends ObjectIndexReader {
    public ObjectIndexReaderAlt(BitArray2 buffer, ObjectRecordList entries, SectionContext byIndex,
                                EntityCollection expected, DrawingHeader header) {
        super(buffer, entries, byIndex, expected, header);
    }

    @Override
    protected long adjustLength(long Offset, long BaseOffset, int FixedOffset, long Length) {
        // With a record end of 832 bits and a base offset of 700, the unused size is 832 - 700 -
        // 16 = 116.
        return Offset - BaseOffset - 16L;
    }

    @Override
    protected int getEntryCount() {
        return this.readBitShortRaw();
    }

    @Override
    protected long getBaseOffset() {
        return this.readModularLong();
    }

    @Override
    protected int getBaseIndex() {
        // Nothing is read here, so the stream moves straight from the type to the handle.
        return 0;
    }
}
