/*
 * Abstract base holding an integer index set once at construction and read through getIndex.
 */
package com.belvovio.viewer.internal.pdf;

public abstract class IndexedResource {

    private int index;

    protected IndexedResource(int _index) {
        this.index = _index;
    }

    public int getIndex() { return index; }

}
