/*
 * Decodes a TextStyleRecord from two rectangles read by QuadArrayReader, stored as font color and
 * back color, followed by an int32 size. The record then replaces the header in slot 0.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.TextStyleRecord;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class TransformHandler extends RecordParser
{
    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        final TextStyleRecord record = new TextStyleRecord(recordObject[0]);
        final BinaryReader reader = new BinaryReader(stream);

        // The order follows the layout: both quads come before the size, so swapping these calls
        // would misread all three fields.
        record.setFontColor(QuadArrayReader.readQuad(reader).copy());
        record.setBackColor(QuadArrayReader.readQuad(reader).copy());
        record.setSize(reader.readInt32());

        recordObject[0] = record;
        return true;
    }
}
