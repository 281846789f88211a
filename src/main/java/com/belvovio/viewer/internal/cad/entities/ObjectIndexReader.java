/*
 * Scans an objects-section bit buffer for the entities listed in the expected collection and adds
 * a record for each one that checks out. The section must begin with the marker 0xDCA, and refs
 * are visited by ascending offset. For each object the reader takes the size prefix, the type and
 * the handle, and it skips the object when the handle differs from the ref or the type is 0. Four
 * hooks fix the layout: adjustLength, getEntryCount, getBaseOffset and getBaseIndex. A runtime
 * failure on one object drops only that object.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.core.api.cad.engine.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.core.api.cad.engine.header.EntityRef;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ObjectIndexReader extends BitStreamReader {
    protected EntityCollection entries;
    protected ObjectRecordList items;
    protected SectionContext indexMapper;

    public ObjectIndexReader(BitArray2 buffer, ObjectRecordList entries, SectionContext byIndex,
                             EntityCollection expected, DrawingHeader header) {
        super(0L, buffer, header);
        this.entries = expected;
        this.indexMapper = byIndex;
        this.items = entries;
    }

    @Override
    public void read() {
        // A wrong marker throws before any record is added.
        if (this.readInt() != 0xDCA) {
            throw new BaseException("Invalid data in AcDbObjects section.");
        }
        // Visit the objects in the order of their offsets in the section
        ItemList<EntityRef> refs = new ItemList<>(this.entries);
        refs.sort(new Comparer2<EntityRef>() {
            @Override
            public int compare(EntityRef x, EntityRef y) {
                return CadHandleFactory.compare(x.getOffset(), y.getOffset());
            }
        });
        Iterator iterator = refs.iterator();
        try {
            while (iterator.hasNext()) {
                EntityRef entryRef = (EntityRef) iterator.next();
                try {
                    // Ref offsets are in bytes; the reader works in bits.
                    long objectOffset = entryRef.getOffset() * 8L;
                    this.setBitPosition(objectOffset);
                    int length = this.readBitLongCount();
                    // A length of zero or below skips the object.
                    if (length <= 0) {
                        continue;
                    }
                    // The number of bits the size prefix itself took.
                    long modularSizeLength = this.getBitPosition() - objectOffset;
                    // getBaseOffset runs before the type and getBaseIndex after it, so the order
                    // of these hook calls sets the order of fields in the stream.
                    long objectBaseOffset = this.getBaseOffset();
                    // Record end in bits from the object start: prefix bits plus length bytes
                    // times 8 plus 16; a 16-bit prefix and length 100 give 16 + 800 + 16 = 832.
                    long recordStartOffset = this.getBitPosition() - objectOffset + length * 8 + 16L;
                    // Despite its name, getEntryCount reads the object's type.
                    int type = this.getEntryCount();
                    // Class numbers from 500 up are mapped through the class section
                    if (type >= 500) {
                        type = this.indexMapper.mapIndex(type);
                    }
                    // The base adds the int read by getBaseIndex to the prefix bit count; with a
                    // 16-bit prefix and an index of 4 the unused size is 20.
                    long unUsedSize = this.adjustLength(recordStartOffset, objectBaseOffset, this.getBaseIndex(), modularSizeLength);
                    long currentHandle = this.readHandleRef().getValue();
                    // An object whose handle differs from its ref, or whose type is 0, adds no
                    // record.
                    if (currentHandle != entryRef.getHandle() || type == 0) {
                        continue;
                    }
                    // The record bits run from the object start for recordStartOffset bits, which
                    // covers the prefix.
                    BitArray2 recordBits = new BitArray2(this.getStream(), objectOffset, recordStartOffset);
                    // The data position is stored relative to the object start, matching the
                    // record bits.
                    long bitPosition = this.getBitPosition() - objectOffset;
                    items.addItem(new ObjectRecord(type, recordBits, bitPosition, currentHandle, unUsedSize));
                } catch (RuntimeException e) {
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Base layout: prefix length plus the fixed index read from the stream.
     */
    protected long adjustLength(long Offset, long BaseOffset, int FixedOffset, long Length) {
        return Length + FixedOffset;
    }

    protected int getEntryCount() {
        return this.readBitShort();
    }

    protected long getBaseOffset() {
        return 0L;
    }

    protected int getBaseIndex() {
        return this.readInt();
    }
}
