/*
 * Extends ByteWriter with an int level setting and a finish call.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

public interface ControlledWriter extends ByteWriter {
    void setLevel(int level);

    void finish();
}
