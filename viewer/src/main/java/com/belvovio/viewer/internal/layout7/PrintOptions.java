/*
 * Holds four print flags. Fit page and printable default to true, while embed fonts and compressed
 * default to false. Only compressed can be changed after construction.
 */
package com.belvovio.viewer.internal.layout7;

public class PrintOptions {
    private boolean fitPage = true;
    private boolean printable = true;
    private boolean embedFonts = false;
    private boolean compressed = false;

    public boolean isPrintable() {
        return printable;
    }

    public boolean isFitPage() {
        return fitPage;
    }

    public boolean isEmbedFonts() {
        return embedFonts;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean value) {
        compressed = value;
    }
}
