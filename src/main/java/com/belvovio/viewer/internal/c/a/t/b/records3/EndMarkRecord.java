package com.belvovio.viewer.internal.c.a.t.b.records3;

/**
 * WMF record with a short value that is not passed to the renderer.
 */
public final class EndMarkRecord extends ShortValueRecord2 {

    /**
     * Adds no playback of its own; the value read is not passed to the renderer here.
     */
    @Override
    public int getRecordCount() {
        return 263;
    }
}
