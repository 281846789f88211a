/*
 * Builds a 24-byte record of type 2192 for one property, holding its mapped type code, size and
 * index as 4-byte values at offsets 12, 16 and 20.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.ByteConverter2;

class ImageHeaderBuilder extends DataRecord2
{

    ImageHeaderBuilder(PropertyEntry property)
    {
        super();
        setTypeFromInt(2192);
        setDataLengthFromInt(24);
        this.data = new byte[getDataLength()];
        // The type 2192 is 0x0890, stored low byte first; bytes 2 to 11 stay zero.
        this.data[0] = (byte) 144;
        this.data[1] = (byte) 8;
        int num = DecimalValues.toTypeCode(property.getType());
        // Property types 28 and 29 override the mapped code with 7 and 2.
        switch (property.getType())
        {
            case 28:
                num = 7;
                break;

            case 29:
                num = 2;
                break;

        }
        System.arraycopy(ByteConverter2.getBytes(num), 0, this.data, 12, 4);
        System.arraycopy(ByteConverter2.getBytes(property.getSize()), 0, this.data, 16, 4);
        System.arraycopy(ByteConverter2.getBytes(property.index), 0, this.data, 20, 4);
    }
}
