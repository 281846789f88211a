/*
 * Node holding a boolean value that is false until set; the constructor flag decides whether
 * getType reports 11 or 12.
 */
package com.belvovio.viewer.internal.layout7;

final class BooleanToken extends CloneableNode2 {
    private boolean value;
    private boolean flag;

    BooleanToken(boolean boolean0) {
        this.flag = boolean0;
    }

    final boolean getValue() {
        return this.value;
    }

    final void setValue(boolean boolean0) {
        this.value = boolean0;
    }

    @Override
    final int getType() {
        return this.flag ? 11 : 12;
    }
}
