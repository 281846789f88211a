/*
 * Wraps a single text string on a StyleElement with a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class TextNode extends StyleElement {
    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
