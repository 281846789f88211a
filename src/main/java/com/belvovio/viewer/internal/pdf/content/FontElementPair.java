/*
 * Mutable holder that pairs a Matrix2 with a FontFile through plain getters and setters; both
 * fields stay null until set.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.drawing2.Matrix2;

public class FontElementPair
{
    private Matrix2 font;
    private FontFile element;

    public Matrix2 getFont() {
        return font;
    }

    public void setFont(Matrix2 font) {
        this.font = font;
    }

    public FontFile getElement() {
        return element;
    }

    public void setElement(FontFile element) {
        this.element = element;
    }
}
