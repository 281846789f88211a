/*
 * Builds a tag 0xb7 record body from a table column: a 20-byte fixed header carrying flags and the
 * style index, then an optional name, then optional extra data with its length. The buffer is
 * sized first and then filled, so both passes must agree on the optional parts.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.ByteConverter2;

class ContentHeaderRecord extends RecordEncoder
{
    ContentHeaderRecord(TableColumn column) throws Exception
    {
        // Example: name "AB" and no extra data gives 20 + 4 + 2*2 = 28 bytes. Extra data adds its
        // length plus 8: a 4-byte length prefix and 4 trailing bytes that this constructor leaves
        // zero.
        int len = 20;
        if (column.name != null)
            len += 4 + column.name.length() * 2;
        if (column.extraData != null)
            len += 4 + column.extraData.length + 4;

        this.tag = 0xb7;
        this.bytes = new byte[len];
        if (!column.autoWidth)
            this.bytes[0] = 0x04;
        if (column.extraData != null)
            this.bytes[1] = 0x01;
        if (column.styleIndex != -1)
        {
            byte[] temp = ByteConverter2.getBytes(column.styleIndex);
            System.arraycopy(temp, 0, this.bytes, 2, 4);
        }

        // Variable parts start right after the 20-byte header. writeString returns the offset that
        // follows the name.
        int pos = 20;
        if (column.name != null)
        {
            pos = StringWriter2.writeString(this.bytes, pos, column.name);
        }
        if (column.extraData != null)
        {
            byte[] temp = ByteConverter2.getBytes(column.extraData.length);
            System.arraycopy(temp, 0, this.bytes, pos, 4);
            pos += 4;
            System.arraycopy(column.extraData, 0, this.bytes, pos, column.extraData.length);
        }
    }
}
