/*
 * Decodes a scaling record from a float horizontal scale, a bounded element count and then that
 * many elements. The elements are read by PointReader when isFlagEleven() holds, by PointReader2
 * when isFlagSet() holds, and as SizeF values otherwise; the result replaces records[0].
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ScalingRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SizeFReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

public class FlaggedObjectParser extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream stream) {
        ScalingRecord elementRecord = new ScalingRecord(records[0]);
        BinaryReader bReader = new BinaryReader(stream);

        elementRecord.setScaleX(bReader.readFloat());

        // Elements count
        elementRecord.setCount(bReader.readInt32());
        // A count below 0 or above the record length is rejected before any elements are read.
        if (elementRecord.getCount() < 0 || elementRecord.getCount() > records[0].getLength()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }

        // parse array record
        if (elementRecord.isFlagEleven()) {
            elementRecord.setStyle(Array.toArray(PointReader.readArray(elementRecord.getCount(), bReader)));
        } else if (elementRecord.isFlagSet()) {
            elementRecord.setStyle(Array.toArray(PointReader2.readPoints(elementRecord.getCount(), bReader)));
        } else {
            elementRecord.setStyle(Array.toArray(SizeFReader.readArray(elementRecord.getCount(), bReader)));
        }

        records[0] = elementRecord;
        return true;
    }
}
