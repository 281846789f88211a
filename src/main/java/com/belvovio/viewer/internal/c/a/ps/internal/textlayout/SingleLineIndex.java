package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextStyle;

/**
 * Line index that returns the same TextStyle for every character.
 */
class SingleLineIndex extends LineIndex {
    private TextStyle line;

    public SingleLineIndex(TextStyle line) {
        this.line = line;
    }

    @Override
    public TextStyle getLine(int index) {
        return line;
    }

    @Override
    public int getLineIndex(int index) {
        // The index is always 0, so no character is ever a line boundary.
        return 0;
    }
}
