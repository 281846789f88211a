/*
 * Callbacks through which runs are placed, phases flipped and rows advanced; BitmaskRowDecoder and
 * RunLengthDecoder implement it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

public interface RunSink {
    boolean isRowComplete();

    boolean atRunStart();

    int getRow();

    int getPhase();

    boolean hasMoreRuns();

    int[] getHistory();

    void advance();

    void nextRow();

    void beginRun(int targetRow, int fillValue);

    void advanceRun(int runLength);
}
