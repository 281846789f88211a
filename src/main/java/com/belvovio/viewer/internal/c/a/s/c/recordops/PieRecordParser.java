/*
 * Rebuilds record[0] as a ChartRootContext by reading, in stream order, a Point2 through
 * DibStretchReader and then a ColorTableEntry through RectRecordReader. Both readers share one
 * BinaryReader, so each one starts where the previous one stopped.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;
import com.belvovio.viewer.internal.metafile.records8.ChartRootContext;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class PieRecordParser {
    /**
     * Parses the specified record.
     *
     * @param record The record.
     * @param stream The stream.
     * @return Whether the record was parsed.
     */
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);

        ChartRootContext chart = new ChartRootContext(record[0]);

        chart.setPoint((Point2) new DibStretchReader().read(reader));

        // The colour is read second because it follows the point in the stream.
        chart.setColor((ColorTableEntry) new RectRecordReader().readRecord(reader));

        // Assigning into the array is how the caller receives the rebuilt record; the return value
        // only reports success.
        record[0] = chart;

        return true;
    }
}
