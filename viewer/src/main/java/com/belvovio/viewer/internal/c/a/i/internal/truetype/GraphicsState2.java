package com.belvovio.viewer.internal.c.a.i.internal.truetype;

/**
 * Represents a substituted glyph parameters.
 **/
public class GraphicsState2 {
    private int x;
    private int y;
    private int ascent;
    private int descent;
    private int wordSpacing;
    private int charSpacing;
    private int scale;

    /**
     * Initializes a new instance of the {@see GraphicsState2}  class.
     **/
    GraphicsState2() {
        setScale(0);
        setCharSpacing(0);
        setWordSpacing(0);
        setDescent(0);
        setAscent(0);
        setY(0);
        setX(0);
    }

    /**
     * Gets the x-coordinate of the glyph.
     *
     * @return The x-coordinate of the glyph.
     **/
    public int getX() {
        // After GlyphPositioner.applyWidths, this holds the glyph's advance width, or 0 for a
        // zeroed class-3 glyph.
        return this.x;
    }

    void setX(int value) {
        this.x = value;
    }

    /**
     * Gets the y-coordinate of the glyph.
     *
     * @return The y-coordinate of the glyph.
     **/
    public int getY() {
        return this.y;
    }

    void setY(int value) {
        this.y = value;
    }

    /**
     * Gets a value showing how much the tallest glyph rises above the baseline.
     *
     * @return the value.
     **/
    public int getAscent() {
        return this.ascent;
    }

    void setAscent(int value) {
        this.ascent = value;
    }

    /**
     * Gets a value showing how much the lowest glyph extends below the baseline.
     *
     * @return the value.
     **/
    int getDescent() {
        return this.descent;
    }

    void setDescent(int value) {
        this.descent = value;
    }

    /**
     * Gets a value showing how wide is a space.
     *
     * @return the value.
     **/
    int getWordSpacing() {
        // applyOffsets subtracts this from Ascent.
        return this.wordSpacing;
    }

    void setWordSpacing(int value) {
        this.wordSpacing = value;
    }

    /**
     * Gets a value showing the gap between characters.
     *
     * @return the value.
     **/
    int getCharSpacing() {
        // applyOffsets adds this to X.
        return this.charSpacing;
    }

    void setCharSpacing(int value) {
        this.charSpacing = value;
    }

    /**
     * Gets the scaling value for text.
     *
     * @return the value.
     **/
    int getScale() {
        return this.scale;
    }

    void setScale(int value) {
        this.scale = value;
    }
}
