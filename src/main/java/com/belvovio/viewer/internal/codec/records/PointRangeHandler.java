/*
 * Reads two consecutive floats, 8 bytes in all, as the x and y of a PointRecord that replaces the
 * header in slot 0; RecordReader's remainder check skips any further data bytes.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.PointRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.engine.drawing.system.io.SeekableStream;

public class PointRangeHandler extends RecordParser
{
    @Override
    public boolean execute(RecordHeader[] recordObject, SeekableStream stream)
    {
        final PointRecord record = new PointRecord(recordObject[0]);
        final BinaryReader reader = new BinaryReader(stream);

        record.setX(reader.readSingle());
        record.setY(reader.readSingle());
        
        recordObject[0] = record;
        return true;
    }

}
