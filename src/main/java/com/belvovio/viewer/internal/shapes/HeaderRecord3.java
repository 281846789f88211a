/*
 * Builds a binary record with tag 447 from a form field. The field's flags, tab order and index
 * are copied into fixed offsets, and then its label is appended as a string.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.ByteConverter2;

class HeaderRecord3 extends RecordEncoder {
    HeaderRecord3(FormField ff) throws Exception {
        this.tag = 447;
        // The three fixed fields take 10 bytes (4 + 2 + 4). That leaves 4 bytes plus two per label
        // character for writeString, which starts at offset 10.
        this.bytes = new byte[14 + ff.label.length() * 2];
        int i = 0;
        System.arraycopy(ByteConverter2.getBytes(ff.fieldFlags), 0, this.bytes, i, 4);
        i += 4;
        System.arraycopy(ByteConverter2.getBytes(ff.tabOrder), 0, this.bytes, i, 2);
        i += 2;
        System.arraycopy(ByteConverter2.getBytes(ff.fieldIndex), 0, this.bytes, i, 4);
        i += 4;
        BinaryRecordCodec.writeString(this.bytes, i, ff.label);
    }
}
