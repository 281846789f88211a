package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.HeaderRecord2;

/**
 * Reading and writing of {@link HeaderRecord2} records.
 */
public final class PathRecordIo
{
    /**
     * Reads the record: five 32-bit values, a matrix, three 32-bit values
     * and a trailing title.
     *
     * @param reader reader positioned after the record tag.
     * @return the decoded path record.
     */
    public static HeaderRecord2 readPathRecord(InputStreamReader2 reader)
    {
        long position = reader.getBaseStream().getPosition();

        HeaderRecord2 record = new HeaderRecord2();
        record.setMagic(reader.readInt());
        record.setVersion(reader.readInt());
        int length = reader.readInt();
        record.setBits(reader.readInt());
        record.setHeight(reader.readInt());
        record.setStyle(MatrixIo.readMatrix(reader));
        record.setWidth(reader.readInt());
        record.setTop(reader.readInt());
        record.setLeft(reader.readInt());

        int size = length - (int) (reader.getBaseStream().getPosition() - position);
        if (size > 0)
        {
            // The title fills the rest of the structure size read after the version.
            byte[] bytes = reader.readBytes(size);
            record.setTitle(Charsets.getAscii().getString(bytes));
        }

        return record;
    }

    /**
     * Writes the record: five 32-bit values, a matrix, three 32-bit values
     * and the trailing title.
     *
     * @param writer binary writer.
     * @param record path record to write.
     */
    public static void writePathRecord(BinaryWriter writer, HeaderRecord2 record)
    {
        byte[] bytes = Charsets.getAscii().getBytes(record.getTitle());
        writer.writeInt(record.getMagic());
        writer.writeInt(record.getVersion());
        writer.writeInt(68 + (bytes != null ? bytes.length : 0));
        writer.writeInt(record.getBits());
        writer.writeInt(record.getHeight());
        MatrixIo.writeMatrix(writer, record.getStyle());
        writer.writeInt(record.getWidth());
        writer.writeInt(record.getTop());
        writer.writeInt(record.getLeft());

        if (bytes != null)
        {
            writer.writeBytes(bytes, 0, bytes.length);
        }
    }
}
