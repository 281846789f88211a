/*
 * Encodes a string as a record tagged 2089: byte 0 is 8, bytes 4 and 5 hold the character count,
 * and the text encoded by Encoding2.forUnicode follows from byte 6.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.document.shapes.platform.common.ByteConverter2;

class StringRecord13 extends RecordEncoder {
    StringRecord13(String value) {
        this.tag = 2089;
        // Six header bytes plus two per character; e.g. "ab" gives a 10-byte body.
        this.bytes = new byte[4 + value.length() * 2 + 2];
        this.bytes[0] = 8;
        int index = 4;
        System.arraycopy(ByteConverter2.getBytes(value.length()), 0, this.bytes, index, 2);
        index += 2;
        byte[] resource = Encoding2.forUnicode().encode4(value);
        System.arraycopy(resource, 0, this.bytes, index, resource.length);
    }
}
