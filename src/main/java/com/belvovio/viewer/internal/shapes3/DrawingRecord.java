/*
 * Wraps a Copyable source and builds two stores that each receive this record at construction;
 * copy() returns the wrapped source itself.
 */
package com.belvovio.viewer.internal.shapes3;

class DrawingRecord implements Copyable {

    private Copyable source;
    private FillContainer primaryStore;
    private ChartFormatBase secondaryStore;

    public final FillContainer getPrimaryStore() {
        return primaryStore;
    }

    public final ChartFormatBase getSecondaryStore() {
        return secondaryStore;
    }

    DrawingRecord(Copyable source) {
        this.source = source;
        primaryStore = new FillContainer(this);
        secondaryStore = new ChartFormatBase(this);
    }


    @Override
    public final Copyable copy() {
        // No new object is made, so callers share the wrapped instance.
        return source;
    }
}
