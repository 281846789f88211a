/*
 * Container element that also carries a text label, stored and returned unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

public class Bookmark extends Container2 {
    private String label;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }
}
