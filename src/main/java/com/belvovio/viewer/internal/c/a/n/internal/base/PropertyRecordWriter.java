/*
 * A stage that writes a key's reference-count record and then an object-list record holding the
 * body produced by the supplied builder. The order is fixed: the count record comes first, then
 * the body record. The body record's header spans storage allocated for the aligned length of the
 * body's first property.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.lib.dotnet.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectListRecord;
import com.belvovio.viewer.internal.records3.RefCountRecord;
import com.belvovio.viewer.internal.core.lib.dotnet.system.collections.Generic.List;

class PropertyRecordWriter extends Stage<IRevisionContext> {

  private final ObjectId key;
  private final RecordBuilder<BodyBlock> source;

  public PropertyRecordWriter(IRevisionContext context, ObjectId key, RecordBuilder<BodyBlock> source) {
    super(context);

    this.key = key;
    this.source = source;
  }

  @Override
  protected void writeContent(List<Element2> list) {
    // The count record carries only the key, under fixed header values.
    list.addItem(new RefCountRecord(new CommandHeader(12L, 24L, (byte) 1, (byte) 0, (byte) 0), this.key));

    // The source builder runs here, once per writeContent call. Its body must contain at least one
    // property, because index 0 sizes the allocation.
    BodyBlock body = this.source.create();
    StoreRecord storeRecord = this.context.getAllocator().allocate(TypeCast.<Long>alignValue(body.getProperties().get_Item(0).getLength(), 10));
    // The length is the aligned fixed 4 term plus the aligned store length. The start and end come
    // from the span just allocated.
    ObjectListRecord record = new ObjectListRecord(
        new CommandHeader(
            16L,
            /*CbLength*/TypeCast.alignLong(Byte.valueOf((byte) 4), 6) +
                TypeCast.alignLong(Long.valueOf(storeRecord.getLength()), 10),
            storeRecord.getStart().getValue(),
            storeRecord.getEnd().getValue(),
            (byte) 0x02),
        storeRecord,
        body);

    list.addItem(record);

  }

}
