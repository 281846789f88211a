/*
 * Reads one 16-byte table directory record from the current reader position: a four-character tag,
 * then checksum, offset and length as ints, in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 *         TrueType table record: directory record describing a table
 */
public class TableRecord {
    public String tag;
    public int checksum;
    public int offset;
    public int length;

    public TableRecord(BinaryReader reader) {
        tag = Strings.fromChars(reader.readChars(4));
        checksum = reader.readInt();
        offset = reader.readInt();
        length = reader.readInt();
    }
}
