/*
 * Encodes a string as a tag 24 record, giving two bytes per character plus four extra bytes.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecord4 extends RecordEncoder {
    StringRecord4(Object context) throws Exception {
        super.tag = 24;
        super.bytes = new byte[((String) context).length() * 2 + 4];
        UnicodeStringWriter.writeString(super.bytes, 0, (String) context);
    }
}
