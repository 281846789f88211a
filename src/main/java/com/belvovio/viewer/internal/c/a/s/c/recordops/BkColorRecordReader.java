/*
 * Builds a PolyPointRecord in records[0] from three parts in stream order: bounds read through
 * PointRecordReader, a 32-bit flags value, and a transforms result from AdaptiveResampler. The
 * method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.primitives.Rect2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyPointRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.util.AdaptiveResampler;

public class BkColorRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        BinaryReader binaryDataReader = new BinaryReader(stream);
        PolyPointRecord polyPointRecord = new PolyPointRecord(records[0]);
        polyPointRecord.setBounds((Rect2) new PointRecordReader().readRecord(binaryDataReader));

        polyPointRecord.setFlags(binaryDataReader.readUInt32());
        // The flags value read just above is reused as the argument that drives
        // AdaptiveResampler.read, so these two reads must keep this order.
        polyPointRecord.setTransforms(AdaptiveResampler.read(polyPointRecord.getFlags(), binaryDataReader));

        records[0] = polyPointRecord;
        return true;
    }
}
