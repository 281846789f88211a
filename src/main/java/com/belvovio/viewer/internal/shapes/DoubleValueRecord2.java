/*
 * Encodes a style descriptor as a fixed 17-byte record with tag 170, holding a flag byte followed
 * by two doubles.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.ByteConverter2;

class DoubleValueRecord2 extends RecordEncoder {
    DoubleValueRecord2() {
        this.tag = 170;
    }

    /**
     * Bit 1 marks visible, bit 2 bold and bit 4 a present tag. The size goes to bytes 1–8. The
     * tag, which must be a Double, goes to bytes 9–16; without a tag those bytes stay zero.
     */
    void fillFlags(StyleOptions2 descriptor) {
        this.bytes = new byte[17];
        byte flags = 0;
        if (descriptor.isVisible()) {
            flags = (byte) (flags | 1);
        }

        if (descriptor.isBold()) {
            flags = (byte) (flags | 2);
        }

        if (descriptor.getTag() != null) {
            flags = (byte) (flags | 4);
        }

        this.bytes[0] = flags;
        System.arraycopy(ByteConverter2.toBytes((double) descriptor.getSize()), 0, this.bytes, 1, 8);
        if (descriptor.getTag() != null) {
            System.arraycopy(ByteConverter2.toBytes(((Double) descriptor.getTag()).doubleValue()), 0, this.bytes, 9, 8);
        }

    }
}
