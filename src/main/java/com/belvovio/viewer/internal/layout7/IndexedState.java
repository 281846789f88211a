/*
 * Extends PageProcessor with a single int index, read and written through a getter and a setter.
 */
package com.belvovio.viewer.internal.layout7;

class IndexedState extends PageProcessor {
    private int index;

    final int getIndex() {
        return index;
    }

    final void setIndex(int value) {
        index = value;
    }
}
