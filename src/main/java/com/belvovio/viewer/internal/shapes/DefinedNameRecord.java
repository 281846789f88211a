package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.common.util.ByteConverter2;

/**
 * Record for a defined name (0x88F)
 */
class DefinedNameRecord extends DataRecord2 {
    /**
     * Parameterized constructor. Creates a record that stores the given defined name.
     *
     * @param definedName the element whose name, state flags and child count are stored
     */
    DefinedNameRecord(ChartElement2 definedName) {
        // The fixed part is 20 bytes. The name follows at offset 20, two bytes per character, so a
        // name "Ab" gives 24 bytes.
        setTypeFromInt(0x088F);
        setDataLengthFromInt(20);

        if (definedName.getName() != null)
            setDataLengthFromInt(getDataLength() + (short) (definedName.getName().length() * 2));

        data = new byte[getDataLength()];
        // The record type 0x088F is repeated in the first two bytes, low byte first.
        data[0] = (byte) 0x8F;
        data[1] = (byte) 0x08;

        byte[] reserved = {-1, -1, -1, -1};
        byte flags = 0;

        if (definedName.isVisible())
            flags |= (byte) 2;
        if (definedName.isEnabled())
            flags |= (byte) 4;

        data[12] = flags;

        // The child count fills bytes 14–17, and the name length then goes at 18–19.
        System.arraycopy(ByteConverter2.toBytes(definedName.getChild().getCount()), 0, data, 14, 4);

        int offset = 20;
        if (definedName.getName() != null) {
            //Store length of name
            System.arraycopy(ByteConverter2.toBytes(definedName.getName().length()), 0, data, 18, 2);

            byte[] strName = Encoding2.forUnicode().encode4(definedName.getName());
            System.arraycopy(strName, 0, data, offset, strName.length);
        }
    }
}
