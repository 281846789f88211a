/*
 * Holds a CellNode and an int index with no setters; the public no-argument constructor leaves
 * them null and 0.
 */
package com.belvovio.viewer.internal.layout7;

final class FontRef {
    private CellNode font;
    private int index;

    public FontRef() {
    }

    FontRef(CellNode font, int index) {
        this.font = font;
        this.index = index;
    }

    final CellNode getFont() {
        return font;
    }

    final int getIndex() {
        return index;
    }

}
