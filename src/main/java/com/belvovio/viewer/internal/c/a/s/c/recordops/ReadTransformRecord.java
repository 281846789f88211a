/*
 * Reads two signed 32-bit integers, X then Y, straight into the transform object that getTransform
 * returns on a new TransformRecord. That record then replaces the incoming one in the caller's
 * one-element array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.TransformRecord;

public class ReadTransformRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        TransformRecord record = new TransformRecord(target[0]);
        record.getTransform().setX(reader.readInt32());
        record.getTransform().setY(reader.readInt32());
        target[0] = record;
        return true;
    }
}
