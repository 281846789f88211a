/*
 * Builds record type 182, whose payload holds one six-byte entry per field in the table: the field
 * type, the field source's index and a stream id counting up from table.startStreamId, each
 * written as two bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;
import java.util.ArrayList;

class IndexTableRecord extends DataRecord2 {
    IndexTableRecord() {
        this.setTypeFromInt(182);
    }

    void writeEntries(FieldList table) {
        // Three fields, for example, give an 18-byte payload.
        this.setDataLength((short) (6 * table.getCount()));
        this.data = new byte[this.getDataLength()];
        int k = 0;
        int streamId = table.startStreamId;
        for(PivotField field : (ArrayList<PivotField>) table.fields) {
            System.arraycopy(ByteConverter2.getBytes((short) field.getFieldType()), 0, this.data, k, 2);
            System.arraycopy(ByteConverter2.getBytes(field.source.index), 0, this.data, k + 2, 2);
            System.arraycopy(ByteConverter2.getBytes(streamId++), 0, this.data, k + 4, 2);
            k += 6;
        }

    }
}
