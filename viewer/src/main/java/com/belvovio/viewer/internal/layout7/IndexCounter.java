/*
 * Extends FontProperties with one mutable integer index that starts at zero.
 */
package com.belvovio.viewer.internal.layout7;

class IndexCounter extends FontProperties {
    private int index = 0;

    final int getIndex() {
        return this.index;
    }

    final void setIndex(int index) {
        this.index = index;
    }
}
