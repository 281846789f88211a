/*
 * Decodes a text run in two phases. First the fixed fields are read in sequence: reference point,
 * character count, string offset, options, rectangle and dx offset. Then the reader seeks to
 * baseOffset plus each stored offset to read the character bytes and the spacing values. The
 * twoByteChars flag chosen at construction sets the byte width per character, the first alignment
 * step and the encoding id. Afterwards the stream sits just past the spacing array, not after the
 * fixed fields.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.emfutil.EmfUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;

public class ImageDataReader extends RecordReader {

    /**
     * Stream position that the record's string and dx offsets are measured from.
     */
    private final long baseOffset;
    private boolean twoByteChars = false;

    public ImageDataReader(long baseOffset, boolean twoByteChars)
    {
        this.baseOffset = baseOffset;
        this.twoByteChars = twoByteChars;
    }

    public FontRecord read(BinaryReader reader)
    {
        TextRun textRun = new TextRun();
        Point2 point =
                (Point2)new DibStretchReader().read(reader);

        textRun.setReference(point);
        textRun.setChars(reader.readUInt32());
        // The alignment step is 2 for two-byte text and 1 otherwise, applied before the string
        // offset is read.
        EmfUtils.alignStream(reader.getBaseStream(), twoByteChars ? 2 : 1);
        textRun.setOffString(reader.readUInt32());
        textRun.setOptions(reader.readUInt32() & 0xffffffffL);
        Rect2 rect = (Rect2)new PointRecordReader().readRecord(reader);
        textRun.setRectangle(rect);
        // Four-byte alignment is applied after the rectangle, before the dx offset.
        EmfUtils.alignStream(reader.getBaseStream(), 4);
        textRun.setOffDx(reader.readUInt32());
        // The offset is masked to unsigned so large values don't turn negative. With baseOffset
        // 1000 and offString 76, the read starts at 1076.
        reader.getBaseStream().seek(baseOffset + (textRun.getOffString() & 0xffffffffL), 0);
        // For five two-byte characters this reads 10 bytes; for single-byte text it reads 5.
        byte[] buffer = reader.readBytes((int)textRun.getChars() * (twoByteChars ? 2 : 1));
        textRun.setStringBuffer(buffer);
        if (twoByteChars) {
            // Encoding id 1200 is set only for two-byte text; otherwise TextRun keeps its own
            // value.
            textRun.setEncodingId(1200);
        }
        reader.getBaseStream().seek(baseOffset + (textRun.getOffDx() & 0xffffffffL), 0);
        int arraySize = (int)textRun.getChars();
        // Option bit 0x2000 means each character carries a dx and a dy value.
        boolean isDy = (textRun.getOptions() & 0x2000L) == 0x2000L;

        // with this option each character has a dx and a dy value
        if (isDy)
        {
            arraySize <<= 1;
        }

        ItemList<Integer> tmpDxBuffer = new ItemList<Integer>(arraySize);
        int currentByte = 0;
        // Four bytes per value are read. For 5 characters with the dy bit set, arraySize becomes
        // 10 and 40 bytes are read.
        byte[] bufferData = reader.readBytes(arraySize << 2);
        for (int i = 0; i < (textRun.getChars() & 0xffffffffL); i++)
        {
            // currentByte moves 4 bytes per value, so dx and dy values alternate in the list when
            // the dy bit is set.
            tmpDxBuffer.addItem(BinaryConverter.readUInt32(bufferData, currentByte));
            currentByte += 4;
            if (isDy)
            {
                tmpDxBuffer.addItem(BinaryConverter.readUInt32(bufferData, currentByte));
                currentByte += 4;
            }
        }

        // The list is converted to an array through PdfStrings.toArray before it is stored.
        textRun.setDxBuffer(PdfStrings.toArray(tmpDxBuffer));
        return textRun;
    }
}
