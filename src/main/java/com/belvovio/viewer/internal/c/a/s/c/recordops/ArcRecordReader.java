/*
 * Decodes an arc-style record body into a ChartCategoryData that replaces records[0]. It reads a
 * Point2 through DibStretchReader, then three 32-bit fields in stream order: flags, start angle
 * and end angle. The caller's one-element array is the output slot, and the method always returns
 * true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.records.ChartCategoryData;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ArcRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        BinaryReader binaryDataReader = new BinaryReader(stream);

        ChartCategoryData chartCategoryData = new ChartCategoryData(records[0]);
        chartCategoryData.setPoint((Point2) new DibStretchReader().readRecord(binaryDataReader));
        chartCategoryData.setFlags(binaryDataReader.readUInt32());


        // Masking with 0xffffffffL keeps each angle in the unsigned range, so a stored 0xFFFFFFFF
        // becomes 4294967295 rather than -1.
        chartCategoryData.setStartAngle(binaryDataReader.readUInt32() & 0xffffffffL);
        chartCategoryData.setEndAngle(binaryDataReader.readUInt32() & 0xffffffffL);

        records[0] = chartCategoryData;
        return true;
    }
}
