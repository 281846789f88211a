/*
 * Pairs a WellKnownId key with an index; the public constructor sets both ratios to 1 and no
 * member here changes them. Disposing calls release, whose body is empty.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;

public final class Frame implements Disposable {

    private WellKnownId key;
    private int ratioX;
    private int ratioY;
    private int index;

    /**
     * Leaves key null and both ratios at 0.
     */
    private Frame() {
    }

    public Frame(WellKnownId key, int index) {
        this.key = key;
        this.ratioX = 1;
        this.ratioY = 1;
        this.index = index;
    }

    public WellKnownId getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }

    private void release(boolean disposing) {
    }

    @Override
    public void dispose() {
        release(true);
    }
}
