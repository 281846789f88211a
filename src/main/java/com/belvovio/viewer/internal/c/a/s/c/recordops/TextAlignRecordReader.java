/*
 * Builds an ElementRecord in stream order: a Rect2 from PointRecordReader as the element
 * reference, a 32-bit element id, and a PathData from BrushDataReader as the element link. The
 * method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.emf.reader.BrushDataReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.PathData;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.primitives.Rect2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ElementRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class TextAlignRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        BinaryReader binaryDataReader = new BinaryReader(stream);

        ElementRecord elementRecord = new ElementRecord(records[0]);
        elementRecord.setElementRef((Rect2) new PointRecordReader().readRecord(binaryDataReader));
        elementRecord.setElementId(binaryDataReader.readUInt32());
        // BrushDataReader's result is cast to PathData, so any other return type fails here with a
        // ClassCastException.
        elementRecord.setElementLink((PathData) new BrushDataReader().read(binaryDataReader));

        records[0] = elementRecord;
        return true;
    }
}
