package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            DataRecord2, StyleCollection, Encoding2

class StringTableRecord extends DataRecord2
{

    StringTableRecord(StyleCollection styleCollection)
    {
        super();
        // Type 2190 with a fixed 20-byte header. Each present string then adds two bytes per
        // character.
        setTypeFromInt(2190);
        setDataLengthFromInt(20);
        if (styleCollection.getId() != null)
        {
            // Example: id "AB" and name "Cat" give 20 + 4 + 6 = 30 bytes.
            setDataLengthFromInt(getDataLength() + (short)(styleCollection.getId().length() * 2));
        }
        if (styleCollection.getName() != null)
        {
            setDataLengthFromInt(getDataLength() + (short)(styleCollection.getName().length() * 2));
        }
        data = new byte[getDataLength()];
        // Bytes 0-1 repeat type 2190 low byte first (0x8E, 0x08).
        data[0] = -114;
        data[1] = 8;
        // Bytes 12-15 hold the count offset by 144.
        byte countBytes[] = ByteConverter2.getBytes(144 + styleCollection.getCount());
        System.arraycopy(countBytes, 0, data, 12, 4);
        // Strings are packed from offset 20, id before name. Readers split them using the
        // character counts at bytes 16 and 18.
        int dataPos = 20;
        if (styleCollection.getId() != null)
        {
            // The byte cast keeps only the low 8 bits of the length.
            data[16] = (byte)styleCollection.getId().length();
            byte idBytes[] = Encoding2.forUnicode().encode4(styleCollection.getId());
            System.arraycopy(idBytes, 0, data, dataPos, idBytes.length);
            dataPos += idBytes.length;
        }
        if (styleCollection.getName() != null)
        {
            data[18] = (byte)styleCollection.getName().length();
            byte nameBytes[] = Encoding2.forUnicode().encode4(styleCollection.getName());
            System.arraycopy(nameBytes, 0, data, dataPos, nameBytes.length);
            dataPos += nameBytes.length;
        }
    }
}
