/*
 * Replaces records[0] with a Link whose reference is a Rect2 read through PointRecordReader.
 * Nothing else is read from the stream, and the method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.primitives.Rect2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Link;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class WorldTransformRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {

        BinaryReader binaryReader = new BinaryReader(stream);
        Link link = new Link(records[0]);

        // The cast requires PointRecordReader to return a Rect2, as it does for the bounds in the
        // other readers here.
        link.setReference((Rect2) new PointRecordReader().readRecord(binaryReader));
        records[0] = link;
        return true;
    }
}
