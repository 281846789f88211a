/*
 * Serializes a field list into a tagged byte record.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

import java.util.ArrayList;

class EntryTable extends RecordEncoder {

    EntryTable(int id, FieldList fields) {
        this.tag = id;
        // The layout is a 4-byte field count followed by one 4-byte slot per field, in list order;
        // two fields give 12 bytes.
        bytes = new byte[4 + (fields.getCount() * 4)];
        System.arraycopy(ByteConverter2.getBytes(fields.getCount()), 0, bytes, 0, 4);

        int index = 4;
        for (PivotField f : (ArrayList<PivotField>) fields.items) {
            System.arraycopy(ByteConverter2.getBytes(f.getIndex()), 0, bytes, index, 4);
            // For index 65534, the upper two bytes of its slot are overwritten with -1 after the
            // converter has written them.
            if (f.getIndex() == 65534) {
                bytes[index + 2] = -1;
                bytes[index + 3] = -1;
            }
            index += 4;
        }
    }

}
