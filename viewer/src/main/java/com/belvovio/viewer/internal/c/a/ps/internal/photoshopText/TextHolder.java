/*
 * Wraps one string, fixed at construction, behind a read-only getter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

public class TextHolder {

    private String text;
    public final String getText() {
        return this.text;
    }

    public TextHolder(String text) {
        this.text = text;
    }
}
