/*
 * Replaces the first record with an ExtendedRecord that holds a width, a height used as a count,
 * and that many points.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ExtendedRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SizeFReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PenRecordHandler extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream2 stream) {
        ExtendedRecord extendedRecord = new ExtendedRecord(records[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        extendedRecord.setWidth(binaryReader.readInt());
        extendedRecord.setHeight(binaryReader.readInt());
        // The count has to lie between 0 and the record's length inclusive, so a length of 16
        // allows at most 16 points; any value outside that range throws IllegalArgumentException.
        if (extendedRecord.getHeight() < 0 || extendedRecord.getHeight() > records[0].getLength()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }
        // Only two encodings are offered here: isHidden reads the form used by PointReader2, and
        // otherwise float pairs are read.
        if (extendedRecord.isHidden()) {
            extendedRecord.setBorderStyle(Array2.wrapArray(PointReader2.readPoints(extendedRecord.getHeight(), binaryReader)));
        } else {
            extendedRecord.setBorderStyle(Array2.wrapArray(SizeFReader.readArray(extendedRecord.getHeight(), binaryReader)));
        }

        // records[0] now holds the decoded record for the caller, and true is returned.
        records[0] = extendedRecord;
        return true;
    }
}
