/*
 * Builds a record with tag 0x468 whose first four bytes stay zero, followed by the name when it is
 * non-null; a null name gives a four-byte record.
 */
package com.belvovio.viewer.internal.shapes;

class SheetNameRecord extends RecordEncoder {
    SheetNameRecord(PivotNameSource source) throws Exception {
        tag = 0x468;
        int num = 4;
        String name = source.getName();
        if (name != null) {
            num += (name.length() * 2) + 4;
        }
        bytes = new byte[num];
        int pos = 4;
        if (name != null) {
            BinaryRecordCodec.writeString(bytes, pos, name);
        }
    }
}
