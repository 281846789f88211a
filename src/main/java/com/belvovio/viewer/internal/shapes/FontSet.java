/*
 * Groups the print states for regular, bold, italic, bold-italic and symbol fonts with two flags
 * that start false.
 */
package com.belvovio.viewer.internal.shapes;

class FontSet {
    PrintState regular;
    PrintState boldFont;
    PrintState italicFont;
    PrintState boldItalicFont;
    PrintState symbolFont;
    boolean hasEmbedded;
    boolean isFallback;

    FontSet() {
        this.hasEmbedded = false;
        this.isFallback = false;
    }
}
