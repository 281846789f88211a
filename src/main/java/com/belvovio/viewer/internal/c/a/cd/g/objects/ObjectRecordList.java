/*
 * Collects ObjectRecord entries built from object writers.
 */
package com.belvovio.viewer.internal.c.a.cd.g.objects;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.objectwriters.ObjectWriterBase;

public class ObjectRecordList extends ItemList<ObjectRecord> {
    public final void addRecord(ObjectWriterBase writer) {
        int type = writer.getIndex();
        BitArray2 data = writer.getStream().copyBits();

        // Each record takes the writer's index as its type, position 0, and the bits returned by
        // copyBits as its data.
        ObjectRecord objectRecord = new ObjectRecord(type, data, 0, writer.getHandle(), writer.getOwnerHandle());

        addItem(objectRecord);
    }
}
