package com.belvovio.viewer.internal.pdf.operators;

/**
 * Text with an optional size. hasSize tells a given size apart from the default 0.
 */
public class TextToken {

    private String text;
    private double size;
    private boolean hasSize;

    /**
     * Creates instance of TextToken which contains text and its size.
     *
     * @param text Some text.
     * @param size Size.
     */
    public TextToken(String text, double size) {
        this.text = text;
        this.size = size;
        this.hasSize = true;
    }

    boolean hasSize() {
        return this.hasSize;
    }

    /**
     * Creates instance of TextToken without size.
     *
     * @param text Some text.
     */
    public TextToken(String text) {
        // hasSize stays false and size stays 0.
        this.text = text;
    }

    /**
     * Gets text of this text token.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Gets size of this text token.
     */
    public double getSize() {
        return this.size;
    }
}
