package com.belvovio.viewer.options;

/**
 * The file name shown in the header of rendered archive pages.
 */
public final class FileName {
    /**
     * No file name.
     */
    public static final FileName EMPTY = new FileName("");

    /**
     * The name of the source file.
     */
    public static final FileName SOURCE = new FileName("__source__");

    private final String text;

    /**
     * Creates a file name with a given text.
     */
    public FileName(String text) {
        if (text == null) {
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

    @Override
    public String toString() {
        return this.text;
    }
}
