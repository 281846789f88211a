/*
 * Reads two consecutive records through ShapeReader into a RecordPair and stamps the pair with the
 * budget given at construction.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPair;

class RecordPairReader {
    /**
     * Fixed per instance. In this class it is only stored as the pair's index.
     */
    private final int budget;

    public RecordPairReader(int budget) {
        this.budget = budget;
    }

    public final RecordPair readRecordPair(RecordReader reader) {
        RecordPair recordPair = new RecordPair();

        // First and second are read in stream order; swapping these two calls would swap the
        // pair's members.
        recordPair.setFirst(ShapeReader.readRecord(reader));

        recordPair.setSecond(ShapeReader.readRecord(reader));

        recordPair.setIndex(budget);

        return recordPair;
    }
}
