/*
 * Reads an unsigned 32-bit dash data size, then hands that size to the shared field reader to read
 * the dash pattern, so the pattern length follows the stored size rather than a fixed count.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.DashedLineData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.fields.FieldReaders;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeSevenReader extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader binaryReader) {
        DashedLineData dashedLine = new DashedLineData();
        dashedLine.setDashedLineDataSize(binaryReader.readUInt32());
        dashedLine.setDashedLineData(FieldReaders.readDashPattern(dashedLine.getDashedLineDataSize(), binaryReader));
        return dashedLine;
    }

}
