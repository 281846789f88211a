/*
 * Serializes a field's header and optional name from a RecordWriteContext into a type-177 record
 * whose length is set only when serialize runs.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class TextBoxRecord extends DataRecord2 {

    TextBoxRecord() {
        setTypeFromInt(177);
    }

    void serialize(RecordWriteContext context) {
        PivotField field = context.pivotField;
        // Ten bytes cover the four 2-byte header values and the 2-byte name length, and the
        // encoded name follows.
        setDataLength((short) (10 + StringRecordCodec.encodedLength(context.name)));
        data = new byte[getDataLength()];
        int itemCount = field.items == null ? 0 : field.items.getCount();
        int offset = 0;
        short start = context.getBase();
        int flags = field.flags;
        if (field.isFlagged())
            flags |= 8;
        System.arraycopy(ByteConverter2.getBytes(flags), 0, data, offset, 2);
        System.arraycopy(ByteConverter2.getBytes(start), 0, data, offset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(context.index), 0, data, offset + 4, 2);
        // The end value is base plus item count, e.g. base 5 with 3 items writes 8; with no items
        // or a null item list it writes 0.
        System.arraycopy(ByteConverter2.getBytes(itemCount == 0 ? 0 : itemCount + start), 0, data, offset + 6, 2);
        offset = offset + 8;
        if (context.name == null) {
            // 0xFFFF marks a missing name
            data[offset++] = -1;
            data[offset++] = -1;
        } else {
            System.arraycopy(ByteConverter2.getBytes((short) context.name.length()), 0, data, offset, 2);
            offset += 2;
            int written = StringRecordCodec.writeOptionalString(data, offset, context.name);
            offset += written;
        }
    }
}
