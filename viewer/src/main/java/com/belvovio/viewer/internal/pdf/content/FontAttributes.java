/*
 * Holds a mode, a style and a weight as bytes and a size as an int, each 0 until its setter is
 * called; the class exposes setters only.
 */
package com.belvovio.viewer.internal.pdf.content;

public class FontAttributes {
    private byte mode = 0;
    private byte style = 0;
    private byte weight = 0;
    private int size = 0;

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setStyle(byte style) {
        this.style = style;
    }

    public void setWeight(byte weight) {
        this.weight = weight;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
