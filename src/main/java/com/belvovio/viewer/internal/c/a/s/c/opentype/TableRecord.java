/*
 * Reads one table directory record: a four-character tag, then three ints for checksum, offset and
 * length, in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;

public class TableRecord {

    public String tag;
    public int checksum;
    public int offset;
    public int length;

    public TableRecord(BinaryReader reader) {
        this.tag = StringUtil.newString(reader.readChars(4));
        this.checksum = reader.readInt();
        this.offset = reader.readInt();
        this.length = reader.readInt();
    }
}
