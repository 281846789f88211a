/*
 * Reads one point with DibStretchReader and stores it as the origin of an OriginRef built from the
 * incoming record, which then replaces value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.OriginRef;

/**
 * Reads an origin point.
 */
public class ReadOriginRef {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        OriginRef record = new OriginRef(value[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The cast throws ClassCastException unless the reader yields a Point2.
        record.setOrigin((Point2) new DibStretchReader().readRecord(reader));
        value[0] = record;
        return true;
    }
}
