package com.belvovio.viewer.options;

/**
 * Options for rendering text files.
 */
public class TextOptions {
    private int maxCharsPerRow = 85;
    private int maxRowsPerPage = 55;

    /**
     * Creates the options with their defaults.
     */
    public TextOptions() {
    }

    /**
     * Gets the most characters on one row; longer lines wrap.
     */
    public int getMaxCharsPerRow() {
        return this.maxCharsPerRow;
    }

    /**
     * Sets the most characters on one row; longer lines wrap.
     */
    public void setMaxCharsPerRow(int maxCharsPerRow) {
        this.maxCharsPerRow = maxCharsPerRow;
    }

    /**
     * Gets the most rows on one page.
     */
    public int getMaxRowsPerPage() {
        return this.maxRowsPerPage;
    }

    /**
     * Sets the most rows on one page.
     */
    public void setMaxRowsPerPage(int maxRowsPerPage) {
        this.maxRowsPerPage = maxRowsPerPage;
    }
}
