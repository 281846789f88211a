/*
 * Holds a single mutable boolean as cloneable state whose style index is fixed at 4.
 */
package com.belvovio.viewer.internal.layout7;

class BooleanFlagNode extends CloneableState {
    private boolean flag;

    @Override
    final int getStyleIndex() {
        return 4;
    }

    final boolean getFlag() {
        return this.flag;
    }

    final void setFlag(boolean value) {
        this.flag = value;
    }
}
