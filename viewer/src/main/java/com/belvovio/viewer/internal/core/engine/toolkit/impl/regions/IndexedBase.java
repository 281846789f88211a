/*
 * Gives subclasses a settable integer index, which stays zero until setIndex runs.
 */
package com.belvovio.viewer.internal.core.engine.toolkit.impl.regions;

public abstract class IndexedBase {
    private int index;

    public IndexedBase() {
        super();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
