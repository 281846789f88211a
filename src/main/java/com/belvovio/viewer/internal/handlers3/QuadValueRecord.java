/*
 * Reads a float ratio and three unsigned 16-bit values X, Y and Z. Z is then used as the entry
 * count of a list stored as the MatrixRecord's target. That list uses the alternate pair format
 * when isExtended is true and the point format otherwise; X and Y are only stored.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltPairListReader;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.readers.PointListReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.MatrixRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

public class QuadValueRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        MatrixRecord matrix = new MatrixRecord(record[0]);
        RecordReader reader = new RecordReader(stream);
        matrix.setRatio(reader.readSingle());
        matrix.setX(reader.readUInt16());
        matrix.setY(reader.readUInt16());
        matrix.setZ(reader.readUInt16());
        if (matrix.isExtended())
            matrix.setTarget(
                    BaseArray.wrap(
                            AltPairListReader.readAltPairList(matrix.getZ(), reader)));
        else
            matrix.setTarget(BaseArray
                    .wrap(PointListReader.readPoints(matrix.getZ(), reader)));
        record[0] = matrix;
        return true;
    }
}
