/*
 * Serializes a style into a record of type 0xc5: six two-byte fields, then either a 0xffff marker
 * or a two-byte name length followed by the encoded name. writeTo sizes the buffer first, then
 * fills it with a running offset, so the statement order is the record layout.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter;

class StyleRecord6 extends DataRecord2
{

    StyleRecord6()
    {
        setTypeFromInt(0xc5);
    }

    void writeTo(RecordSource2 style)
    {
        int ofs = 0;
        // The 14 bytes cover the six fields plus the length or marker slot; with null text the
        // record is exactly 14 bytes.
        setDataLength((short) (14 + ((style.text == null) ? 0 : StringRecordCodec.encodedLength(style.getText()))));
        data = new byte[getDataLength()];
        // write elements
        System.arraycopy(ByteConverter.toBytes((short) style.style.getTypeCode()), 0, data, ofs, 2);
        ofs += 2;
        System.arraycopy(ByteConverter.toBytes((short) style.id), 0, data, ofs, 2);
        ofs += 2;
        System.arraycopy(ByteConverter.toBytes(style.flags), 0, data, ofs, 2);
        ofs += 2;
        System.arraycopy(ByteConverter.toBytes((short) style.level), 0, data, ofs, 2);
        ofs += 2;
        // The fifth field is fixed for modes 0 and 1 and holds the style's extra value otherwise;
        // only two bytes of each converted value are copied.
        if (style.style.getMode() == 0)
            System.arraycopy(ByteConverter.toBytes(0x7ffb), 0, data, ofs, 2);
        else if (style.style.getMode() == 1)
            System.arraycopy(ByteConverter.toBytes(0x7ffc), 0, data, ofs, 2);
        else System.arraycopy(ByteConverter.toBytes((short) style.extra), 0, data, ofs, 2);
        ofs += 2;
        System.arraycopy(ByteConverter.toBytes(style.count), 0, data, ofs, 2);
        ofs += 2;
        if (style.text == null)
        {
            // 0xffff in the length slot marks an absent name.
            data[ofs++] = (byte) 0xff;
            data[ofs++] = (byte) 0xff;
        }
        else
        {
            String name = style.getText();
            // This field holds the name's character count, while the buffer was sized by its
            // encoded length.
            System.arraycopy(ByteConverter.toBytes((short) name.length()), 0, data, ofs, 2);
            ofs += 2;
            // The offset moves on by the byte count that writeOptionalString returns.
            ofs += StringRecordCodec.writeOptionalString(data, ofs, name);
        }
    }
}
