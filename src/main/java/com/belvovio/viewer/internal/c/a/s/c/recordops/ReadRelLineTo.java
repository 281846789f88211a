/*
 * Reads one 32-bit value as the delta of a RelLineTo built from the incoming record, then a brush
 * structure through ClipReader, and stores the record in value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.emf.reader.ClipReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogBrush;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.records8.RelLineTo;

/**
 * Reads a 32-bit value followed by a brush.
 */
public class ReadRelLineTo {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        RelLineTo record = new RelLineTo(value[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setDelta(reader.readUInt32());
        // The brush is read after the delta, and the cast needs ClipReader to return a LogBrush.
        record.setBrush((LogBrush) new ClipReader().read(reader));
        value[0] = record;
        return true;
    }
}
