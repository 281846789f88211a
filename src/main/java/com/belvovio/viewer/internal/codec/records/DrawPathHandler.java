/*
 * Decodes an ArcRecord from two floats, stored as width and height, followed by one rectangle
 * whose encoding depends on isCompact. The rectangle is read into a local RectangleF2 and a copy
 * of it is handed to copySizeTo, after which the record replaces the header in slot 0.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.FloatQuadArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.ArcRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class DrawPathHandler extends RecordParser
{

    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        final ArcRecord record = new ArcRecord(recordObject[0]);
        final BinaryReader reader = new BinaryReader(stream);

        record.setWidth(reader.readSingle());
        record.setHeight(reader.readSingle());

        RectangleF2 targetRectangle = new RectangleF2();

        // isCompact picks FloatQuadArrayReader, otherwise QuadArrayReader; both results are copied
        // into the same local rectangle, so the step after the branch is shared.
        if (record.isCompact())
        {
            FloatQuadArrayReader.readFloatQuad(reader).copyTo(targetRectangle);
        }
        else
        {
            QuadArrayReader.readQuad(reader).copyTo(targetRectangle);
        }

        record.copySizeTo(targetRectangle.copy());

        recordObject[0] = record;
        return true;
    }
}
