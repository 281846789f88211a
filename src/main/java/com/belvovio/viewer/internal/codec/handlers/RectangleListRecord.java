/*
 * Reads and writes a list of rectangles for a PolygonRecord, using either one byte or two bytes
 * per coordinate depending on the record's isClosed flag. Each rectangle always takes four values
 * in the order x, y, width, height, so a list of 3 rectangles takes 12 bytes in byte form and 24
 * bytes in 16-bit form. The read side sizes the list from getCount(), while the write side walks
 * the stored array, so both must give the same length for a round trip to match.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.records.EmfPlusRecord;
import com.belvovio.viewer.internal.drawing.records2.PolygonRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordReadState;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordWriteState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RectangleListRecord extends EmfPlusRecordHandler
{
    @Override
    public boolean readRecord(EmfPlusRecord[] outRecord, InputStreamReader2 reader, RecordReadState state)
    {
        PolygonRecord polygonRecord = new PolygonRecord(outRecord[0]);

        // The array length comes from the record's count, so a count of zero reads no bytes and
        // stores an empty array.
        Rectangle2[] rectangles = (Rectangle2[]) ArrayUtils2.copyArray(ArrayUtils2.newArray(TypeHelper.elementType(Rectangle2.class), polygonRecord.getCount()));
        // Compressed form stores each coordinate as an unsigned byte, otherwise as a 16-bit value
        if (polygonRecord.isClosed())
        {
            for (int i = 0; i < rectangles.length; i++)
            {
                // Masking with 0xFF makes each byte unsigned, so a stored byte 0xFF becomes 255
                // rather than -1; values range from 0 to 255.
                rectangles[i].setX(reader.readByte() & 0xFF);
                rectangles[i].setY(reader.readByte() & 0xFF);
                rectangles[i].setWidth(reader.readByte() & 0xFF);
                rectangles[i].setHeight(reader.readByte() & 0xFF);
            }
        }
        else
        {
            for (int i = 0; i < rectangles.length; i++)
            {
                // In 16-bit form each value is signed, so coordinates range from -32768 to 32767.
                rectangles[i].setX(reader.readInt16());
                rectangles[i].setY(reader.readInt16());
                rectangles[i].setWidth(reader.readInt16());
                rectangles[i].setHeight(reader.readInt16());
            }
        }
        polygonRecord.setPoints(rectangles);
        outRecord[0] = polygonRecord;

        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, RecordWriteState cursor)
    {
        PolygonRecord polygonRecord = TypeHelper.cast(record, PolygonRecord.class);
        Rectangle2[] rectangles = polygonRecord.getPoints();
        if (polygonRecord.isClosed())
        {
            // The isClosed test must match the one used on read, or the reader would expect a
            // different number of bytes per rectangle.
            for (int i = 0; i < rectangles.length; i++)
            {
                // Casting to byte keeps only the low 8 bits, so 300 is written as 44; values from
                // 0 to 255 survive the round trip unchanged.
                writer.writeByte((byte) rectangles[i].getX());
                writer.writeByte((byte) rectangles[i].getY());
                writer.writeByte((byte) rectangles[i].getWidth());
                writer.writeByte((byte) rectangles[i].getHeight());
            }
        }
        else
        {
            for (int i = 0; i < rectangles.length; i++)
            {
                // Casting to short keeps the low 16 bits, so values in the signed 16-bit range
                // round-trip exactly.
                writer.writeShort((short) rectangles[i].getX());
                writer.writeShort((short) rectangles[i].getY());
                writer.writeShort((short) rectangles[i].getWidth());
                writer.writeShort((short) rectangles[i].getHeight());
            }
        }
    }
}
