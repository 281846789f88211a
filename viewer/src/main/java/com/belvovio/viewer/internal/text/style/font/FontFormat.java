package com.belvovio.viewer.internal.text.style.font;

/**
 * font format class.
 *
 * @see Object
 */
public class FontFormat {
    /**
     * Gets or sets the name of the font.
     *
     * @return the name of the font.
     */
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * Gets or sets the size of the font.
     *
     * @return The size of the font.
     */
    private int size;

    /**
     * The size is a whole number, so any fractional value must be rounded before it is set.
     */
    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    /**
     * Gets or sets a value indicating whether the font is bold.
     *
     * @return <c>true</c> if bold; otherwise, <c>false</c>.
     */
    private boolean bold;

    public final boolean getBold() {
        return bold;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    /**
     * Gets or sets a value indicating whether the font is italic.
     *
     * @return <c>true</c> if italic; otherwise, <c>false</c>.
     */
    private boolean italic;

    public final boolean getItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    /**
     * Gets or sets a value indicating whether the font has a strikeout text.
     *
     * @return <c>true</c> if has strikeout text; otherwise, <c>false</c>.
     */
    private boolean strikeout;

    public final boolean getStrikeout() {
        return strikeout;
    }

    public final void setStrikeout(boolean value) {
        strikeout = value;
    }
}
