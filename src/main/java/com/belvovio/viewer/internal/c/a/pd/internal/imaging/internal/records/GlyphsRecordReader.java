/*
 * Parses a record holding a bounds rectangle, an int32 character count and that many two-byte
 * characters. The characters are decoded into the name of a NamedRecord, which also keeps the
 * given size and offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.NamedRecord;

public final class GlyphsRecordReader {
    public static NamedRecord readString(MetafileRecordBase record, BinaryReader reader, int recordSize, long offset) {
        NamedRecord result = new NamedRecord(record);

        result.setRecordSize(recordSize);
        result.setOffset(offset);

        result.setBounds(RectangleSerializer.readRectangle(reader));
        result.setIndex(reader.readInt32());
        // The count is in characters, so the byte length is twice it; for example, a count of 5
        // reads 10 bytes.
        byte[] bytes = reader.readBytes(result.getIndex() * 2); //* 2 - two bytes per character
        // Decoding uses whatever encoding TextEncodingFactory supplies.
        result.setName(TextEncodingFactory.getEncoding().decode(bytes));

        return result;
    }

    private GlyphsRecordReader() {
        //static members
    }
}
