/*
 * Decodes a layout record: a float ratio, left and top offsets, and a padding value that is the
 * element count for the array that follows. The array is read as PointReader2 points when
 * isFlagSet() holds and as SizeF values otherwise, and the decoded record replaces records[0].
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.LayoutRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SizeFReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

public class SimpleObjectParser extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream stream) {
        LayoutRecord elementRecord = new LayoutRecord(records[0]);
        BinaryReader bReader = new BinaryReader(stream);

        elementRecord.setRatio(bReader.readFloat());
        elementRecord.setLeft(bReader.readInt32());
        elementRecord.setTop(bReader.readInt32());
        elementRecord.setPadding(bReader.readInt32());
        // The count must stay between 0 and the record length; otherwise IllegalArgumentException
        // stops decoding before the array read, and a count of 0 is accepted.
        if (elementRecord.getPadding() < 0 || elementRecord.getPadding() > records[0].getLength()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }

        // parse array record
        if (elementRecord.isFlagSet()) {
            elementRecord.setStyle(Array.toArray(PointReader2.readPoints(elementRecord.getPadding(), bReader)));
        } else {
            elementRecord.setStyle(Array.toArray(SizeFReader.readArray(elementRecord.getPadding(), bReader)));
        }

        records[0] = elementRecord;
        return true;
    }
}
