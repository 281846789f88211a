/*
 * Implements RecordSink by storing the index given to setCurrentIndex and returning it from
 * getCurrentY; getCurrentX always returns 11.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

public class GraphicsState implements RecordSink {
    private int currentIndex;

    @Override
    public final int getCurrentX() {
        return 11;
    }

    @Override
    public final int getCurrentY() {
        return currentIndex;
    }

    @Override
    public final void setCurrentIndex(int index) {
        currentIndex = index;
    }
}
