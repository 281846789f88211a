/*
 * Replaces records[0] with a PatternRecord whose only decoded content is a LongPair produced by
 * PairReader. No other bytes are read here, and the method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.emf.reader.PairReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LongPair;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PatternRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class CreateBrushIndirectRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        PatternRecord patternRecord = new PatternRecord(records[0]);

        BinaryReader binaryReader = new BinaryReader(stream);
        // The PairReader result is cast to LongPair, so any other return type fails here with a
        // ClassCastException.
        patternRecord.setLongPair((LongPair) new PairReader().read(binaryReader));
        records[0] = patternRecord;
        return true;
    }
}
