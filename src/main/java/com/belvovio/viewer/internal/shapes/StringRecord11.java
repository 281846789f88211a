/*
 * Encodes record 550 for one name, sized for a 4-byte prefix plus two bytes per character.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecord11 extends RecordEncoder {
    StringRecord11(String name) throws Exception {
        tag = 550;
        bytes = new byte[4 + name.length() * 2];
        BinaryRecordCodec.writeNullableString(bytes, 0, name);
    }
}
