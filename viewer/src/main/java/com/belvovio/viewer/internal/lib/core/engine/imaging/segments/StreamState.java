/*
 * Contract for a positioned stream: position and completion, advancing, seeking, and block reads
 * and writes through value and length arrays.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.segments;

public interface StreamState {
    int getPosition();
    boolean isDone();

    void advance(int count, int value);

    void seek(int position);

    void readBlock(byte[] srcData, int offset, int[] values, int[] lengths);

    void writeBlock(int[] values, int[] lengths);
}
