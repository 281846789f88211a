/*
 * Element subtype with an integer span field that has only a setter.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public class Table extends Element {
    private int span;

    public final void setSpan(int value) {
        span = value;
    }
}
