/*
 * Wraps a body builder's output in a keyed object record and appends that record to a list.
 * PropertyRecordWriter produces the body, storage is allocated for the aligned length of its first
 * property, and the store span and the computed length go into the header.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.lib.dotnet.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectRecord;
import com.belvovio.viewer.internal.core.lib.dotnet.system.collections.Generic.List;

public class EmbeddedRecordWriter {

  /**
   * The body must hold at least one property, because only index 0 sizes the allocation. The key
   * is used both by the property writer and on the record itself.
   */
  public static void writeEntry(IRevisionContext context, List<Element2> list, ObjectId key, RecordBuilder<BodyBlock> source) {
    PropertyRecordWriter propertyRecordWriter = new PropertyRecordWriter(context, key, source);
    BodyBlock body = propertyRecordWriter.buildSection();
    StoreRecord storeRecord = context.getAllocator().allocate(TypeCast.<Long>alignValue(body.getProperties().get_Item(0).getLength(), 10));
    // The length adds the aligned store length and a fixed 20 term and aligns the sum. It then
    // adds a fixed 4 term and aligns again.
    CommandHeader header = new CommandHeader(8L,
        /*CbLength*/TypeCast.alignLong(Long.valueOf(TypeCast.alignLong(Long.valueOf(TypeCast.alignLong(Long.valueOf(storeRecord.getLength()), 10) + TypeCast.alignLong(Byte.valueOf((byte) 20), 6)), 10) +
            TypeCast.alignLong(Byte.valueOf((byte) 4), 6)), 10),
        storeRecord.getStart().getValue(),
        storeRecord.getEnd().getValue(),
        (byte) 0x02);
    ObjectRecord record = new ObjectRecord(header, storeRecord, key, body);

    list.addItem(record);
  }

}
