/*
 * Holds one label string, which is set but not read within this class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class LabelText extends StyleElement {
    private String text;

    public final void setText(String value) {
        this.text = value;
    }
}
