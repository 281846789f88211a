/*
 * Ordered list of Record objects owned by any parent object. add makes this collection the
 * record's owner. updateReferences walks the records, dispatching on getType to update style font
 * data, conditional-format array values and nested collections.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

public class RecordCollection3 extends ItemList6 {
    Object owner;

    RecordCollection3(Object parent) {
        this.owner = parent;
    }

    public Record getRecord(int index) {
        return items.get(index);
    }

    int add(Record obj) {
        obj.owner = this;
        ListUtils.add(items, obj);
        return this.items.size() - 1;
    }

    void updateReferences(RecordReader2 reader) {
        // The casts rely on the type codes of the record classes here: 1 StyleRecord9, 2
        // ConditionalFormat, 8 HyperlinkRecord, 11 CommentsRecord. Every other code is skipped.
        for (Record obj : (Iterable<Record>) this) {

            Record current;
            switch (obj.getType()) {
                case 1:
                    StyleRecord9 styleRecord = (StyleRecord9) obj;
                    // The font data is replaced with reader.getBytes only when processChunk,
                    // called with 0 and -1, returns true.
                    if (styleRecord.fontData != null && reader.processChunk(styleRecord.fontData, 0, -1)) {
                        styleRecord.fontData = reader.getBytes();
                    }
                    break;
                case 2:
                    current = obj;
                    ConditionalFormat format = (ConditionalFormat) current;
                    if (format.endRef != null && format.endRef.type == 5) {
                        ((ArrayValue) format.endRef.value).updateReferences(reader);
                    }

                    if (format.startRef != null && format.startRef.type == 5) {
                        ((ArrayValue) format.startRef.value).updateReferences(reader);
                    }
                    break;
                case 8:
                    HyperlinkRecord hyperlink = (HyperlinkRecord) obj;

                    // Nested collections are processed recursively with the same reader, and only
                    // if they were already created.
                    if (hyperlink.subRecords != null) {
                        hyperlink.subRecords.updateReferences(reader);
                    }
                    break;
                case 11:
                    current = obj;
                    CommentsRecord commentsRecord = (CommentsRecord) current;
                    if (commentsRecord.children != null) {
                        commentsRecord.children.updateReferences(reader);
                    }
                    break;
            }
        }

    }

    @Override
    public Object get(int index) {
        return getRecord(index);
    }
}
