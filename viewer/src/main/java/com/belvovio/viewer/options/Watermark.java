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
     *
     * @param text the text.
     */
    public Watermark(final String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException("text");
        }
        this.text = text;
    }

    /**
     * Gets the text.
     *
     * @return the value.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Sets the text.
     *
     * @param text the value.
     */
    public void setText(final String text) {
        this.text = text;
    }

    /**
     * Gets the colour.
     *
     * @return the value.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Sets the colour.
     *
     * @param color the value.
     */
    public void setColor(final Color color) {
        this.color = color;
    }

    /**
     * Gets where the text is drawn.
     *
     * @return the value.
     */
    public Position getPosition() {
        return this.position;
    }

    /**
     * Sets where the text is drawn.
     *
     * @param position the value.
     */
    public void setPosition(final Position position) {
        this.position = position;
    }

    /**
     * Gets the size of the text relative to the page.
     *
     * @return the value.
     */
    public Size getSize() {
        return this.size;
    }

    /**
     * Sets the size of the text relative to the page.
     *
     * @param size the value.
     */
    public void setSize(final Size size) {
        this.size = size;
    }

    /**
     * Gets the font name; null or empty uses the default font.
     *
     * @return the value.
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * Sets the font name; null or empty uses the default font.
     *
     * @param fontName the value.
     */
    public void setFontName(final String fontName) {
        this.fontName = fontName;
    }
}
