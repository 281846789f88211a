// Stand-in for an absent class of the bundled engine: one character of found text with its rectangle, from an Apache PDFBox TextPosition.
package com.belvovio.viewer.internal.pdf;

/**
 * A character with its rectangle.
 */
public class TextCharacter {
    private final String text;
    private final Rectangle rectangle;
    private final float fontSize;
    private final String fontName;

    TextCharacter(final String text, final Rectangle rectangle, final float fontSize, final String fontName) {
        this.text = text;
        this.rectangle = rectangle;
        this.fontSize = fontSize;
        this.fontName = fontName;
    }

    /** @return the rectangle in user space */
    public Rectangle getRectangle() { return this.rectangle; }

    /** @return the font size */
    public float getFontSize() { return this.fontSize; }
}
