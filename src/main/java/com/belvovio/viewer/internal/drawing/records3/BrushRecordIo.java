package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.HeaderSetter;

/**
 * Reading of {@link HeaderSetter} records; the trailing title is Unicode text.
 */
public final class BrushRecordIo
{
    /**
     * Reads the record from the current stream position.
     *
     * @param reader stream reader positioned after the tag.
     * @return the decoded brush record.
     */
    public static HeaderSetter readBrushRecord(InputStreamReader2 reader)
    {
        long position = reader.getBaseStream().getPosition();

        HeaderSetter record = new HeaderSetter();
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
            byte[] b = reader.readBytes(size);
            record.setTitle(Charsets.getUnicode().getString(b));
        }
        return record;
    }
}
