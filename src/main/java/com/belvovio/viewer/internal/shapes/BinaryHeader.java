/*
 * Fills a fixed 22-byte record of type 0x1061 from a deserialization context. Byte 0 holds the
 * format code, byte 1 the flag and byte 2 the mode. A mode-dependent slot holds the mode value,
 * and offsets 8 and 10 hold the first and second values, two bytes each.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.core.support.util.ByteConverter2;

class BinaryHeader extends DataRecord2 {
    BinaryHeader(DeserializationContext serializationContext) {
        setTypeFromInt(0x1061);
        setDataLengthFromInt(22);
        data = new byte[22];

        // Format codes other than 46 and 49 leave byte 0 at zero.
        switch (serializationContext.getFormatCode()) {
            case 46:
                data[0] = 0x01;
                break;

            case 49:
                data[0] = 0x02;
                break;
        }

        if (serializationContext.isFlagSet())
            data[1] = 0x01;
        else
            data[1] = 0x00;

        // Mode 0 stores two bytes of the value at offset 4, mode 1 stores eight bytes at 12–19,
        // mode 2 stores two bytes at 6, and mode 3 stores none; any other mode leaves byte 2 at
        // zero.
        switch (serializationContext.getMode()) {
            case 0:
                data[2] = 0x00;

                System.arraycopy(ByteConverter2.getBytes((int)serializationContext.getModeValue()), 0, data, 4, 2);

                break;

            case 1:
                data[2] = 0x01;

                System.arraycopy(ByteConverter2.getBytes(serializationContext.getModeValue()), 0, data, 12, 8);
                break;

            case 2:
                data[2] = 0x02;

                System.arraycopy(ByteConverter2.getBytes((int)serializationContext.getModeValue()), 0, data, 6, 2);
                break;

            case 3:
                data[2] = 0x03;
                break;
        }

        // These offsets do not overlap any mode slot, so the writes can follow the switch in any
        // mode.
        System.arraycopy(ByteConverter2.getBytes(serializationContext.getFirstValue()), 0, data, 8, 2);
        System.arraycopy(ByteConverter2.getBytes(serializationContext.getSecondValue()), 0, data, 10, 2);
    }
}
