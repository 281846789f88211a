/*
 * An Element3 subtype holding one count, stored without checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class IndexRecord extends Element3 {
    private int count;

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getCount() {
        return this.count;
    }
}
