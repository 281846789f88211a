/*
 * Replaces the first record with a GradientElement built from the stream: a color index, a ratio
 * and a step count, followed by that many points.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.GradientElement;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SizeFReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class BrushRecordHandler extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream2 stream) {
        GradientElement element = new GradientElement(records[0]);
        BinaryReader reader = new BinaryReader(stream);
        element.setColorIndex(reader.readInt());
        element.setRatio(reader.readFloat());
        element.setSteps(reader.readInt());
        // The step count has to lie between 0 and the record's length inclusive; for example, a
        // length of 40 with 50 steps is rejected before any point is read.
        if (element.getSteps() < 0 || element.getSteps() > records[0].getLength()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }
        // isHidden selects integer points, otherwise isEnabled selects the encoding of
        // PointReader2, otherwise float pairs are read.
        if (element.isHidden()) {
            element.setPen(Array2.wrapArray(PointReader.readArray(element.getSteps(), reader)));
        } else if ((element.isEnabled()))  {
            element.setPen(Array2.wrapArray(PointReader2.readPoints(element.getSteps(), reader)));
        } else {
            element.setPen(Array2.wrapArray(SizeFReader.readArray(element.getSteps(), reader)));
        }

        records[0] = element;
        // The decoded element replaces records[0], and true is returned on every path that does
        // not throw.
        return true;
    }
}
