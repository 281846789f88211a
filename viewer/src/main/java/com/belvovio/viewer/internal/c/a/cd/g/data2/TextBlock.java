/*
 * Adds a text field to DataBlock2, with a final setter and no getter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.data2;

public class TextBlock extends DataBlock2 {

    private String text;

    public final void setText(String text) {
        this.text = text;
    }
}
