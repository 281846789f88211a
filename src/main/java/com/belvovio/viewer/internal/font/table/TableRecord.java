/*
 * Consumes one directory record from the reader in field order, turning the four tag bytes into a
 * string; checksum, offset and length come from readInt32 into int fields, so a value above
 * 2147483647 would appear negative.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.engine.text.shared.arrays.Strings;
import com.belvovio.viewer.internal.core.engine.text.shared.support.FontDataReader;

/**
 * Tag, checksum, offset and length of a table within the font file.
 */
public class TableRecord
{
    public String tag;
    @SuppressWarnings("FieldCanBeLocal")
    public int checksum;
    public int offset;
    public int length;

    public TableRecord(FontDataReader reader)
    {
        tag = Strings.valueToString(reader.readTag(4));
        checksum = reader.readInt32();
        offset = reader.readInt32();
        length = reader.readInt32();
    }
}
