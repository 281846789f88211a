/*
 * Reads three 32-bit header values, then a name and a data block, into a NamedDataRecord built
 * from the incoming record.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.NamedDataRecord;

/**
 * Reads the named data.
 */
public class ReadNamedData {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        NamedDataRecord record = new NamedDataRecord(value[0]);
        // Only the low 16 bits are kept; for example, 0x00010005 gives a name length of 5.
        record.setNameLength((int) (reader.readUInt32() & 0xffffL));
        record.setOffset(reader.readUInt32());
        record.setLength(reader.readUInt32());
        // The name's byte count comes from the second header value and the data's from the third.
        // The name bytes are decoded with Encoding3.
        byte[] nameBytes = reader.readBytes((int) record.getOffset());
        record.setName(Encoding3.getInstance().decode(nameBytes));
        record.setData(reader.readBytes((int) record.getLength()));
        value[0] = record;
        return true;
    }
}
