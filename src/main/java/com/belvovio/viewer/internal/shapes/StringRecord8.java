/*
 * Wraps one string as a record with tag 0x228, sized at four bytes plus two per character.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecord8 extends RecordEncoder {
    StringRecord8(String value) throws Exception {
        tag = 0x228;
        bytes = new byte[4 + value.length() * 2];
        BinaryRecordCodec.writeNullableString(bytes, 0, value);
    }
}
