/*
 * Builds a HyperlinkField from three 32-bit values: flags and two lengths. It then reads length1 +
 * length2 bytes as the data when that sum is non-zero. With a zero sum, no bytes are read and the
 * data is never set here. The method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.records.HyperlinkField;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PolyPolygonRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {

        HyperlinkField hyperlinkField = new HyperlinkField(records[0]);

        BinaryReader binaryDataReader = new BinaryReader(stream);
        hyperlinkField.setFlags(binaryDataReader.readUInt32());
        hyperlinkField.setLength1(binaryDataReader.readUInt32());
        hyperlinkField.setLength2(binaryDataReader.readUInt32());
        // Both lengths are treated as unsigned, and their sum wraps modulo 2^32. For example,
        // lengths 4 and 12 make one 16-byte read.
        long dataSize = (hyperlinkField.getLength1() & 0xffffffffL) + (hyperlinkField.getLength2() & 0xffffffffL) & 0xffffffffL;
        if (dataSize > 0) {
            hyperlinkField.setData(binaryDataReader.readBytes((int) dataSize));
        }
        records[0] = hyperlinkField;
        return true;
    }
}
