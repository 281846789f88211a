/*
 * Holds Integer values for a record of type 23 and writes each one as an unsigned 16-bit word
 * after a count field of size / 3. A list under 4107 values goes out as one record. A longer one
 * goes out as a first block of 4104 values, with the rest following in type-60 records of up to
 * 4110 values each.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class IntegerListRecord
        extends RecordBase
{
    ArrayList values;

    IntegerListRecord()
    {
        this.setTypeFromInt(23);
        // The initial length of 2 covers only the count field of an empty list.
        this.setDataLengthFromInt(2);
        this.values = new ArrayList();
    }

    @Override
    void writeTo(RecordWriter13 writer)
            throws Exception
    {
        // The value is 2 + 2n, but only the unsplit branch writes it; the split branch writes
        // 8210, which is 2 + 4104 * 2.
        this.setDataLength((short)(2 + this.values.size() * 2));
        if (this.values.size() >= 4107)
        {
            writer.writeShort(this.getType5());
            writer.writeShort((short)8210);
            // Integer division: a list of 10 values writes 3.
            writer.writeUShort(this.values.size() / 3);
            for (int i = 0; i < 4104; i++)
            {
                // Every element must be an Integer, or the cast throws.
                writer.writeUShort(((Integer)this.values.get(i)).intValue());
            }
            int index = 4104;
            int length = this.values.size() - index;
            // The remaining values are split into follow-up blocks of at most 4110 entries.
            while (true)
            {
                // Each pass starts a type-60 record, including the final pass that breaks out of
                // the loop. For example, 5000 values leave 896, which go into one type-60 record
                // of length 1792.
                writer.writeRecordType(60);
                if (length <= 4110)
                {
                    break;
                }
                // 8220 equals 4110 * 2 bytes of values.
                writer.writeShort((short)8220);
                for (int i = 0; i < 4110; i++)
                {
                    writer.writeUShort(((Integer)this.values.get(index + i)).intValue());
                }
                index += 4110;
                length = this.values.size() - index;
            }
            writer.writeShort((short)(length * 2));
            for (int i = 0; i < length; i++)
            {
                writer.writeUShort(((Integer)this.values.get(index + i)).intValue());
            }
        }
        else
        {
            writer.writeShort(this.getType5());
            writer.writeShort(this.getDataLength());
            writer.writeUShort(this.values.size() / 3);
            for (int i = 0; i < this.values.size(); i++)
            {
                writer.writeUShort(((Integer)this.values.get(i)).intValue());
            }
        }
    }
}
