/*
 * Wraps a name string set at construction and returned by getText.
 */
package com.belvovio.viewer.internal.pdf.tokens;

public class DictName {

    private String text;

    public DictName(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }
}
