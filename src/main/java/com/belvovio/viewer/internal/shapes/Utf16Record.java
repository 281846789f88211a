/*
 * Builds a tag-213 record whose buffer holds two bytes per char plus four.
 */
package com.belvovio.viewer.internal.shapes;

class Utf16Record extends RecordEncoder {
    Utf16Record(String value) throws Exception {
        this.tag = 213;
        this.bytes = new byte[value.length() * 2 + 4];
        BinaryRecordCodec.writeString(this.bytes, 0, value);
    }
}
