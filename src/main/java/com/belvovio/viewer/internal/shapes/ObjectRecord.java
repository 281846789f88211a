/*
 * Encodes a sheet header as a 15-byte record with tag 1165. The code goes at offset 4, the entry
 * count at 8, the index at 12 and a selection flag at 14; bytes 0–3 stay zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.ByteConverter2;

class ObjectRecord extends RecordEncoder {
    ObjectRecord(SheetHeader shape) {
        this.tag = 1165;
        this.bytes = new byte[15];
        System.arraycopy(ByteConverter2.getBytes(shape.getCode()), 0, this.bytes, 4, 2);
        // A code whose low 16 bits equal 65534 also sets bytes 6 and 7 to 0xFF; for every other
        // code they stay zero.
        if ((shape.getCode() & '\uffff') == 65534) {
            this.bytes[6] = -1;
            this.bytes[7] = -1;
        }

        // With a null entry list, the 4-byte count at offset 8 is left as zero.
        if (shape.entries != null) {
            System.arraycopy(ByteConverter2.getBytes(shape.entries.size()), 0, this.bytes, 8, 4);
        }

        System.arraycopy(ByteConverter2.getBytes(shape.getIndex()), 0, this.bytes, 12, 2);
        byte flags = 0;
        if (shape.getSelected()) {
            flags |= 1;
        }

        this.bytes[14] = flags;
    }
}
