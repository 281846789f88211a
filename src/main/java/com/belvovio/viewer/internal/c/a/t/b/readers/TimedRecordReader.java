package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPayload;

/**
 * Reads a RecordPayload from the RecordReader.
 */

public class TimedRecordReader {
    private final int budget;

    public TimedRecordReader(int budget) {
        this.budget = budget;
    }

    public final RecordPayload readRecord(RecordReader reader) {
        RecordPayload executionCondition = new RecordPayload();
        long startPosition = reader.getPosition().getOffset();
        executionCondition.setPen(RecordHeaderReader.readRecordHeader(reader));
        executionCondition.setReserved(reader.readInt());
        executionCondition.setBrush(DrawPathReader.readDrawPath(reader));
        // The brush reader gets whatever is left of the budget after the fields read above
        int budgetRemaining = budget - (int) (reader.getPosition().getOffset() - startPosition);
        executionCondition.setBrush(new BrushReader(budgetRemaining).readBrush(reader));
        return executionCondition;
    }
}
