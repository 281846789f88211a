/*
 * Reads one table directory entry as a four-character tag, followed by the offset, length and
 * checksum as 32-bit integers, in that order.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;

public class TableRecord {
    public String tag;
    public int offset;
    public int length;
    public int checksum;

    public TableRecord(BinaryReader reader) {
        tag = StringUtils.fromChars(reader.readChars(4));
        offset = reader.readInt32();
        length = reader.readInt32();
        checksum = reader.readInt32();
    }
}
