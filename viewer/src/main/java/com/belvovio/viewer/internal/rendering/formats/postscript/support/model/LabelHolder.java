/*
 * A write-only wrapper around a single label string, which is null until setLabel is called.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

public class LabelHolder {
    private String label;

    public final void setLabel(String value) {
        this.label = value;
    }
}
