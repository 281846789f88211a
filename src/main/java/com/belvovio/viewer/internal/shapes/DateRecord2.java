/*
 * Builds a 12-byte record with tag 1130: the style's date, turned into a date value, goes in bytes
 * 4 to 7, and the style handle goes in bytes 8 to 11.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.ByteConverter2;

class DateRecord2 extends RecordEncoder {
    DateRecord2(StyleRef style) {
        this.tag = 1130;
        this.bytes = new byte[12];
        // Bytes 0 to 3 are never written, so they stay zero.
        int offset = 4;
        System.arraycopy(ByteConverter2.getBytes(DateUtils2.toDateValue(style.getDate())), 0, this.bytes, offset, 4);
        offset += 4;
        System.arraycopy(ByteConverter2.getBytes(style.handle), 0, this.bytes, offset, 4);
    }
}
