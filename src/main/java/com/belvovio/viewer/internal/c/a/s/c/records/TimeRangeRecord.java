/*
 * Record of type 4114 with version 1 and instance 1, holding a start and an end time in two 4-byte
 * groups. Each group is an hour byte, two bytes combined into one count (first byte times 60 plus
 * second), and a padding byte that is discarded on read and written as zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TimeRangeRecord extends Record
{
    private byte startHour;
    private short startTime;

    private byte endHour;
    private short endTime;

    TimeRangeRecord()
    {
        getHeader().setRecordType(4114);
        getHeader().setInstance((short) 1);
        getHeader().setVersion((byte) 1);
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        startHour = reader.readByte();
        // Both bytes are read unsigned and combined as first * 60 + second; e.g. 2 and 15 give
        // 135.
        startTime = (short) ((reader.readByte() & 0xff) * 60 + (reader.readByte() & 0xff));
        reader.readByte();

        endHour = reader.readByte();
        endTime = (short) ((reader.readByte() & 0xff) * 60 + (reader.readByte() & 0xff));
        reader.readByte();
    }

    @Override
    public void writeBody(RecordWriter writer)
    {
        writer.writeByte(startHour);
        // Reverses the read; e.g. 135 splits into 135 / 60 = 2 and 135 % 60 = 15.
        writer.writeByte((byte) (startTime / 60));
        writer.writeByte((byte) (startTime % 60));
        writer.writeByte((byte) 0);

        writer.writeByte(getEndHour());
        writer.writeByte((byte) (endTime / 60));
        writer.writeByte((byte) (endTime % 60));
        writer.writeByte((byte) 0);
    }

    public final byte getStartHour()
    {
        return startHour;
    }

    public final short getStartTime()
    {
        return startTime;
    }

    public final byte getEndHour()
    {
        return endHour;
    }

    public final short getEndTime()
    {
        return endTime;
    }

    @Override
    public int getDataSize()
    {
        // Two groups of four bytes, independent of the values.
        return 8;
    }
}
