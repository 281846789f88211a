/*
 * Wraps one int value, set once by its package-private constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

class StackIndex {
    private int value;

    StackIndex(int value) {
        this.value = value;
    }
}
