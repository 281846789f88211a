/*
 * Moves fixed-size blocks of rows between one byte buffer and a caller's array, in either
 * direction, through a cursor that every call advances.
 */
package com.belvovio.viewer.internal.jpeg8;

/// Copies row blocks between a byte buffer and caller arrays, advancing by a fixed step.

public class StrideCopier implements LineSink {

    private final byte[] buffer;
    private final int rowBytes;
    private final int rowStep;
    private int position;

    public StrideCopier(byte[] buffer, int index, int w, int strideStep) {
        this.buffer = buffer;
        this.position = index;
        this.rowBytes = w;
        this.rowStep = strideStep;
    }

    @Override
    public final void pushRows(byte[] dest, int destOff, int numRows, int sampleShift) {
        System.arraycopy(buffer, position, dest, destOff, numRows * rowBytes);
        // The cursor moves by rowStep on every call whatever numRows is, so rowStep has to match
        // the rows handed over per call.
        position += rowStep;
    }

    @Override
    public final void pushRowsReversed(byte[] dest, int destOff, int numRows, int sampleShift) {
        System.arraycopy(dest, destOff, buffer, position, numRows * rowBytes);
        position += rowStep;
    }
}
