/*
 * Maps character codes 0 to 255 to glyph ids through a 256-entry byte table, reads that table from
 * a cmap subtable and writes it back out. read must run before lookup or serialize, since both use
 * the table and language it fills in, and lookup gives glyph 0 for any code above 0xFF.
 */
package com.belvovio.viewer.internal.font.cmap3;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.TileIndex;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ByteEncodingSubtable extends CMapSubtable {
    private int language;
    private byte[] byteMap;

    public ByteEncodingSubtable(int platformId, int encodingId, TileIndex source) {
        super( platformId, encodingId, source);
    }
    
    @Override
    public void read(BinaryReader reader)
    {
        // The skipped short sits where serialize writes the length, so the reader must already be
        // past the format field.
        reader.readUnsignedShort();
        language = reader.readUnsignedShort();
        byteMap = new byte[256];
        for (int i = 0; i < byteMap.length; i++)
        {
            byteMap[i] = reader.readUnsignedByte();
        }

        super.read(reader);
    }

    @Override
    public int lookup(char charCode)
    {
        if (charCode >= 0 && charCode <= 0xFF)
        {
            // Java bytes are signed, so the mask restores 0..255: a stored 0xC8 reads as -56 and
            // returns 200.
            return  byteMap[(int) charCode] & 0xFF;
        }

        return 0;
    }

    @Override
    public void serialize(byte[][] returnValue1, long[] returnValue2)
    {
        ByteStream stream = new ByteStream();
        try {
            BinaryWriter writer = new BinaryWriter(stream, false);
            try {
                writer.writeUnsignedShort(0);
                // The length is fixed: three shorts (6 bytes) plus the 256-byte map give 262.
                writer.writeUnsignedShort(262);
                writer.writeUnsignedShort(language);
                writer.writeBytes(byteMap);
            } finally {
                writer.dispose();
            }

            returnValue2[0] = stream.getLength() & 0xFFFFFFFFL;
            returnValue1[0] = new byte[(int) (returnValue2[0] & 0xFFFFFFFFL)];
            // Writing left the position at the end; rewinding lets read copy every written byte
            // into the output array.
            stream.setPosition(0L);
            stream.read(returnValue1[0], 0, returnValue1[0].length);
        } finally {
            stream.dispose();
        }
    }
}
