/*
 * Maps single-byte character codes 0..255 to glyph ids through a 256-entry byte array. read fills
 * the array from the font data, and getGlyph looks codes up in it. getCodes lists every code whose
 * entry is non-zero. write serializes a header followed by the same array into a byte buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.pdf.internal.common.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;

import java.util.ArrayList;

public class ByteMapTable extends CmapSubtable {
    private byte[] map;

    private int format;

    ByteMapTable(int platform, int encodingId, CmapTable parent) {
        super(platform, encodingId, parent);
    }

    @Override
    void read(FontDataReader reader) {
        // The first uint16 is discarded and the second is stored in format; the 256 map bytes come
        // next.
        reader.readUInt16();
        format = reader.readUInt16();
        map = new byte[256];
        for (int i = 0; i < map.length; i++) {
            map[i] = reader.readUByte();
        }
        super.read(reader);
    }

    @Override
    public long getGlyph(long code) {
        // Codes outside 0..255 map to 0; the & 0xff turns the signed byte into 0..255, so a stored
        // byte of -1 yields glyph 255.
        if (code >= 0 && code <= 255)
            return map[(int) code] & 0xff;
        return 0;
    }

    /**
     * The results go out through the one-element arrays: data[0] receives the bytes and lengths[0]
     * their count.
     */
    @Override
    void write(byte[][] data, long[] lengths) {
        MemoryStream2 subtableStream = new MemoryStream2();
        try {
            FontDataWriter writer = new FontDataWriter(subtableStream, false);
            try {
                writer.writeUInt16(0);
                // 262 is the byte count of what is written here: three uint16 values (6 bytes)
                // plus the 256-byte map.
                writer.writeUInt16(262);
                writer.writeUInt16(format);
                writer.writeBytes(map);
            } finally {
                if (writer != null) writer.dispose();
            }
            lengths[0] = TypeHelper.toInt64(subtableStream.getLength(), 11);
            data[0] = new byte[(int) TypeHelper.toInt64(lengths[0], 10)];
            // The stream is rewound so the read below copies the bytes from the start rather than
            // from the end of what was written.
            subtableStream.setPosition(0);
            subtableStream.read(data[0], 0, data[0].length);

        } finally {
            if (subtableStream != null) subtableStream.dispose();
        }
    }

    @Override
    public ArrayList<Long> getCodes() {
        ArrayList<Long> list = new ArrayList<Long>();
        for (int i = 0; i < map.length; i++) {
            // Codes whose entry is 0 are left out, matching getGlyph, which also returns 0 for
            // codes that have no mapping.
            if (LongObject.notEqualsNullSafe(new LongObject(TypeHelper.toInt32(Byte.valueOf(map[i]), 6)), LongObject.getZero())
            )
                list.add(TypeHelper.toInt64(Integer.valueOf(i), 9));
        }
        return list;
    }
}
