/*
 * A text-output metafile record. read takes a byte length, the text bytes, padding to an even
 * length, and then two shorts for the position. playRecord draws the stored text through the
 * renderer and then runs the base playback. getRecordCount reports 1313.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.paint3.DrawingRecord;
import com.belvovio.viewer.internal.paint3.StringRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Point;
import java.io.IOException;

public final class DrawTextRecord extends WmfRecord
{
    DrawingRecord textData;

    public DrawTextRecord()
    {
    }

    public DrawTextRecord(DrawingRecord textData)
    {
        this.textData = textData;
    }

    @Override
    public int getRecordCount()
    {
        return 1313;
    }

    @Override
    public void playRecord(GraphicsRenderer graphics, Metafile2 metafile, int recordIndex) throws ImageException2
    {
        graphics.drawText(metafile, textData, 2, 0f, 0f);

        // The base playback runs only after the text has been drawn.
        super.playRecord(graphics, metafile, recordIndex);
    }

    @Override
    public void read(byte[] recordData, int offset, int recordSize) throws ImageException2, IOException
    {
        int textLength = BinaryUtils.readUnsignedShort(recordData, offset);
        offset += 2;

        // A declared text length larger than the rest of the buffer throws before anything is
        // copied.
        if (textLength > recordData.length - offset)
        {
            throw new ImageException2("META_TEXTOUT record is too short.");
        }

        this.textData = new StringRecord();
        this.textData.setData(DrawingRecord.copyBytes(recordData, offset, textLength));

        // the text is padded to an even number of bytes
        offset += ((textLength + 1) / 2) * 2;
        // The first short after the padding becomes y and the next becomes x; example: a
        // textLength of 5 moves the offset by 6 before these reads.
        this.textData.setLocation(new Point(BinaryUtils.readShort(recordData, offset + 2), BinaryUtils.readShort(recordData, offset)));
    }
}
