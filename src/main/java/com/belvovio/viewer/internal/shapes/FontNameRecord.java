/*
 * Builds a record with tag 44 whose body is a two-byte index followed by a length-prefixed name.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.system.runtime.ByteConverter2;

class FontNameRecord extends RecordEncoder {
    void writeNameRecord(int index, String name) throws Exception {
        // The 6 fixed bytes are 2 for the index and 4 for the string prefix.
        this.bytes = new byte[6 + 2 * name.length()];
        // Only the first two bytes of the index's encoding are kept.
        System.arraycopy(ByteConverter2.getBytes(index), 0, this.bytes, 0, 2);
        BinaryRecordCodec.writeString(this.bytes, 2, name);
    }

    FontNameRecord() {
        this.tag = 44;
    }
}
