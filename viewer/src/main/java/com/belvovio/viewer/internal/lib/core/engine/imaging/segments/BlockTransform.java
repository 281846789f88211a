/*
 * Contract that feeds byte ranges by index, reports counts, resets, and transforms source bytes.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.segments;

public interface BlockTransform {
    int[] getCounts();

    void process(byte[] data, int offset, int length, int index);

    void reset();

    byte[] transform(byte[] srcData, int[] values);
}
