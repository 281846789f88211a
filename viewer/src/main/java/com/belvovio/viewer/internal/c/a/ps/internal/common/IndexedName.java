/*
 * Pairs an int index with a name in an immutable holder; both values are stored as given,
 * including a null name.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.common;

public class IndexedName {
    private final int index;
    private final String name;

    public IndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;

    }

}
