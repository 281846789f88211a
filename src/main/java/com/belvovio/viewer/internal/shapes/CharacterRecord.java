/*
 * Packs a line format into a 26-byte record body tagged 223: a weight code, a flag byte, then
 * three 8-byte values, where what the first two hold depends on whether the weight is nonzero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.platform.system.ByteConverter2;

class CharacterRecord extends RecordEncoder {
    CharacterRecord(final LineFormat2 lineFormat2) {
        this.tag = 223;
        this.bytes = new byte[26];
        this.bytes[0] = (byte) DecimalValues.toCode(lineFormat2.weight);
        // Flag bits are 0x1 for visible, 0x2 for enabled and 0x4 for a nonzero weight, so a
        // visible, disabled format with weight 0 gives 0x1.
        byte b = 0;
        if (lineFormat2.visible) {
            b |= 0x1;
        }
        if (lineFormat2.enabled) {
            b |= 0x2;
        }
        if (lineFormat2.weight != 0) {
            b |= 0x4;
        }
        this.bytes[1] = b;
        // This repeats the 0x4 test, so byte 1 tells a reader whether offsets 2 and 10 hold the
        // converted arrows or x and y.
        if (lineFormat2.weight != 0) {
            System.arraycopy(ByteConverter2.getBytes(CellNames
                    .convert(lineFormat2.startArrow, false)), 0, this.bytes, 2, 8);
            System.arraycopy(ByteConverter2.getBytes(CellNames
                    .convert(lineFormat2.endArrow, false)), 0, this.bytes, 10, 8);
        } else {
            System.arraycopy(ByteConverter2.getBytes(lineFormat2.x), 0, this.bytes, 2,
                    8);
            System.arraycopy(ByteConverter2.getBytes(lineFormat2.y), 0, this.bytes, 10,
                    8);
        }
        System.arraycopy(ByteConverter2.getBytes(lineFormat2.scale), 0, this.bytes, 18,
                8);
    }
}
