/*
 * Encodes an Integer as a tag-26 attribute whose four bytes come from ByteConverter2; any other
 * argument type fails the cast.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.core.shapes.system.runtime.ByteConverter2;

class IntegerAttribute extends RecordEncoder {
    IntegerAttribute(Object value) {
        this.tag = 26;
        this.bytes = new byte[4];
        System.arraycopy(ByteConverter2.toBytes(((Integer)value).intValue()), 0, this.bytes, 0, 4);
    }
}
