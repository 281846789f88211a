package com.belvovio.viewer.options;

import java.awt.Color;

/**
 * A text watermark drawn on every page of the output.
 */
public class Watermark {
    private String text;
    private Color color = Color.RED;
    private Position position = Position.DIAGONAL;
    private Size size = Size.FULL_SIZE;
    private String fontName;

    /**
     * Creates a watermark.
     */
    public Watermark(String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException("text");
        }
        this.text = text;
    }

    /**
     * Gets the text.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Sets the text.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Gets the colour.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Sets the colour.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Gets where the text is drawn.
     */
    public Position getPosition() {
        return this.position;
    }

    /**
     * Sets where the text is drawn.
     */
    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Gets the size of the text relative to the page.
     */
    public Size getSize() {
        return this.size;
    }

    /**
     * Sets the size of the text relative to the page.
     */
    public void setSize(Size size) {
        this.size = size;
    }

    /**
     * Gets the font name; null or empty uses the default font.
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * Sets the font name; null or empty uses the default font.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
