/*
 * Builds a record of type 199 for a table column. It writes a 14-byte block of fields: flags,
 * width, a default or index value, a format id or count, and three more counts. A named column
 * then gets a two-byte name length at offset 14, followed by the name written by
 * StringRecordCodec. When the name is null, the last three of the 17 bytes stay zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.ByteConverter2;

import java.util.ArrayList;

class StringRecord2 extends DataRecord2
{
    StringRecord2(TableColumn col)
    {
        setRecordType(199);
        boolean useLatin1 = StringRecordCodec.isLatin1(col.name);

        // The data length adds one byte per name character for Latin-1 names and two otherwise.
        // For example, "Qty" in Latin-1 gives 17 + 3 = 20.
        setDataLength(17);
        if (col.name != null)
        {
            setDataLength((short)(getDataLength() + (useLatin1 ? col.name.length() : col.name.length() * 2)));
        }

        this.data = new byte[getDataLength()];
        int flags = col.flags;
        // Bit 0x80 marks a column that is visible and not collapsed; it is added to the column's
        // own flags.
        if (col.isVisible() && !col.isCollapsed())
        {
            flags |= 0x80;
        }

        // For a custom sorted column whose values are all CalendarDate, bit 0x0400 is cleared; the
        // mask also drops bits above 15, which are not written since only two flag bytes are
        // copied.
        if (col.isCustom() && col.isSorted())
        {
            if (isDateList(col.values))
            {
                flags &= 0xfbff;
            }
        }

        int index = 0;
        System.arraycopy(ByteConverter2.toBytes(flags), 0, this.data, index, 2);
        index += 2;

        System.arraycopy(ByteConverter2.toBytes(col.width), 0, this.data, index, 2);
        index += 2;

        // Offset 4 holds the default value when one exists, else the column index for value-list
        // or default-using columns, else zero.
        if (col.hasDefault())
        {
            System.arraycopy(ByteConverter2.toBytes((short)col.getDefaultValue()), 0, this.data, index, 2);
        }
        else if (col.hasValueList() || col.useDefault)
        {
            System.arraycopy(ByteConverter2.toBytes((short)col.index), 0, this.data, index, 2);
        }
        else
        {
            System.arraycopy(ByteConverter2.toBytes((short)0), 0, this.data, index, 2);
        }

        index += 2;

        // Offset 6 holds the format id for a default, else the named-style format count, else 30
        // when there are no values, else the value count; index is not advanced afterwards.
        if (col.hasDefault())
        {
            System.arraycopy(ByteConverter2.toBytes(col.getFormat().getId()), 0, this.data, index, 2);
        }
        else if ((col.hasValueList() || col.useDefault) && col.styles != null && col.styles.namedStyleFormats != null)
        {
            System.arraycopy(ByteConverter2.toBytes(col.styles.namedStyleFormats.size()), 0, this.data, index, 2);
        }
        else if (col.values == null)
        {
            System.arraycopy(ByteConverter2.toBytes(30), 0, this.data, index, 2);
        }
        else if (col.values != null)
        {
            System.arraycopy(ByteConverter2.toBytes(col.values.size()), 0, this.data, index, 2);
        }

        // These fields are written relative to offset 6, landing at offsets 8, 10 and 12, and
        // index += 8 then steps past all four.
        if ((col.hasValueList() || col.useDefault) && col.styles != null && col.styles.namedStyleFormats != null)
        {
            System.arraycopy(ByteConverter2.toBytes((short)col.styles.namedStyleFormats.size()), 0, this.data, index + 2, 2);
        }
        else
        {
            System.arraycopy(ByteConverter2.toBytes((short)0), 0, this.data, index + 2, 2);
        }

        if (col.useDefault && col.styles != null && col.styles.extraEntries != null)
        {
            System.arraycopy(ByteConverter2.toBytes((short)col.styles.extraEntries.size()), 0, this.data, index + 4, 2);
        }
        else
        {
            System.arraycopy(ByteConverter2.toBytes((short)0), 0, this.data, index + 4, 2);
        }

        // Offset 12 is zero for a default or missing values; for a value list it is valueCount, or
        // the list size when valueCount is 0; zero for default-using columns; otherwise the list
        // size.
        if (col.hasDefault() || col.values == null)
        {
            System.arraycopy(ByteConverter2.toBytes((short)0), 0, this.data, index + 6, 2);
        }
        else if(col.hasValueList())
        {
            if(col.valueCount == 0)
            {
                System.arraycopy(ByteConverter2.toBytes(col.values.size()), 0, this.data, index + 6, 2);
            }
            else
            {
                System.arraycopy(ByteConverter2.toBytes(col.valueCount), 0, this.data, index + 6, 2);
            }
        }
        else if (col.useDefault)
        {
            System.arraycopy(ByteConverter2.toBytes(0), 0, this.data, index + 6, 2);
        }
        else
        {
            System.arraycopy(ByteConverter2.toBytes(col.values.size()), 0, this.data, index + 6, 2);
        }

        index += 8;

        // The length field counts characters, not bytes; the return value of writeOptionalString
        // advances index.
        if (col.name != null)
        {
            // name length
            System.arraycopy(ByteConverter2.toBytes(col.name.length()), 0, this.data, index, 2);
            index += 2;

            // name
            int nNameLen = StringRecordCodec.writeOptionalString(this.data, index, col.name);
            index += nNameLen;
        }
    }

    /**
     * Null or empty lists give false; otherwise every element must be a CalendarDate.
     */
    private boolean isDateList(ArrayList values)
    {
        if (values == null || values.size() == 0)
        {
            return false;
        }

        int nCount = values.size();
        for (int i = 0; i < nCount; i++)
        {
            if (values.get(i) instanceof CalendarDate == false)
                return false;
        }

        return true;
    }
}
