/*
 * Builds a 14-byte data record of type 4156 from a style spec. It holds a mapped type code, x and
 * y as two bytes each, and an 8-byte scale.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.ByteConverter2;

class StyleRecord3 extends DataRecord2 {
    StyleRecord3(StyleSpec styleSpec) {
        this.setTypeFromInt(4156);
        this.setDataLengthFromInt(14);
        this.data = new byte[this.getDataLength()];
        // Types 0, 1 and 2 become codes 1, 2 and 3. Any other type leaves byte 0 as zero.
        switch (styleSpec.getType()) {
            case 0:
                this.data[0] = 1;
                break;
            case 1:
                this.data[0] = 2;
                break;
            case 2:
                this.data[0] = 3;
        }
        // Byte 1 is never written. The fields fill offsets 2–13 exactly: 2 + 2 + 8 = 12 bytes.
        System.arraycopy(ByteConverter2.getBytes(styleSpec.x), 0, this.data, 2, 2);
        System.arraycopy(ByteConverter2.getBytes(styleSpec.getY()), 0, this.data, 4, 2);
        System.arraycopy(ByteConverter2.getBytes(styleSpec.getScale()), 0, this.data, 6, 8);
    }
}
