/*
 * Mutable holder for red, green and blue as bytes and alpha as an int, all zero until set; only
 * setters are declared.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class ColorComponents {
    private byte red = 0;
    private byte green = 0;
    private byte blue = 0;
    private int alpha = 0;

    public void setRed(byte red) {
        this.red = red;
    }

    public void setGreen(byte green) {
        this.green = green;
    }

    public void setBlue(byte blue) {
        this.blue = blue;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
