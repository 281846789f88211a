/*
 * Element subtype with id, visible and breakable fields that have setters only; the constructor
 * sets both flags to false.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public class Span extends Element {
    private String id;
    private boolean visible;
    private boolean breakable;

    public final void setId(String value) {
        id = value;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final void setBreakable(boolean value) {
        breakable = value;
    }

    public Span() {
        setVisible(false);
        setBreakable(false);
    }
}
