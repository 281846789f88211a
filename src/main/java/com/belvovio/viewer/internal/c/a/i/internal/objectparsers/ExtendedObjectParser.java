/*
 * Decodes a shape element: two 32-bit offsets, a rectangle stored as the shadow style, then an
 * element count followed by that many elements. The reader for those elements depends on the
 * record's flags, and the decoded element replaces records[0].
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ShapeElement;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.RectangleReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SizeFReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

public class ExtendedObjectParser extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream stream) {
        ShapeElement elementRecord = new ShapeElement(records[0]);
        BinaryReader bReader = new BinaryReader(stream);

        elementRecord.setOffsetX(bReader.readInt32());

        elementRecord.setOffsetY(bReader.readInt32());

        elementRecord.setShadowStyle(RectangleReader.read(bReader).copy());

        // elements count
        elementRecord.setOpacity(bReader.readInt32());
        // The count must lie between 0 and the record's length, so a corrupt value is rejected
        // with IllegalArgumentException before any reader tries to consume that many elements.
        if (elementRecord.getOpacity() < 0 || elementRecord.getOpacity() > records[0].getLength()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }

        // parse array record
        if (elementRecord.isHidden()) {
            elementRecord.setBrush(Array.toArray(PointReader.readArray(elementRecord.getOpacity(), bReader)));
        } else if (elementRecord.isVisible()) {
            elementRecord.setBrush(Array.toArray(PointReader2.readPoints(elementRecord.getOpacity(), bReader)));
        } else {
            elementRecord.setBrush(Array.toArray(SizeFReader.readArray(elementRecord.getOpacity(), bReader)));
        }

        records[0] = elementRecord;
        return true;
    }
}
