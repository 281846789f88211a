/*
 * Replaces the first record with a LineElement that holds a point count, stored as weight, and
 * that many points.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.LineElement;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SizeFReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ImageRecordHandler extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream2 stream) {
        LineElement element = new LineElement(records[0]);
        BinaryReader reader = new BinaryReader(stream);
        element.setWeight(reader.readInt());
        // A count below 0 or above the record's length throws before any point is read; a length
        // of 24 with weight 30 is rejected, and weight 0 reads an empty array.
        if (element.getWeight() < 0 || element.getWeight() > records[0].getLength()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }
        // isSelected selects integer pairs, then isVisible selects PointReader2, otherwise float
        // pairs are read; the first test that is true wins.
        if (element.isSelected()) {
            element.setPen(Array2.wrapArray(PointReader.readArray(element.getWeight(), reader)));
        } else if (element.isVisible()) {
            element.setPen(Array2.wrapArray(PointReader2.readPoints(element.getWeight(), reader)));
        } else {
            element.setPen(Array2.wrapArray(SizeFReader.readArray(element.getWeight(), reader)));
        }

        // The caller reads the result back from records[0], and true is returned on every path
        // that does not throw.
        records[0] = element;
        return true;
    }
}
