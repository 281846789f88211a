/*
 * Maps each character position of a text layer to the number of its style run and that run's
 * TextStyle. The table is built from the reader's run lengths and style sheets, and the wrapper
 * uses it to ask which style covers a character.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextLayerReader;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextStyle;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.EntryIterable;

/**
 * Holds the index of the characters of a text with their corresponding styles
 */
public class LineIndex {
    /**
     * One entry per character holds its run number; for run lengths 3 and 2 this is 0,0,0,1,1.
     */
    private EntryIterable<Integer> lineIndexes;
    private EntryIterable<TextStyle> lines;

    public LineIndex(TextLayerReader txtInfo) {
        this.lineIndexes = new EntryIterable<Integer>();
        this.lines = new EntryIterable<TextStyle>();
        this.populate(txtInfo);
    }

    public LineIndex() {
    }

    /**
     * Positions past the end fall back to the first run's style, so with the table above position
     * 5 yields style 0.
     */
    public TextStyle getLine(int hardCharacterIndex) {
        int styleIndex = this.getLineIndex(hardCharacterIndex);
        if (styleIndex < 0) {
            return this.lines.get_Item(0);
        }
        return this.lines.get_Item(styleIndex);
    }

    /**
     * Returns -1 when no table was built or the position is past the end.
     */
    public int getLineIndex(int hardCharacterIndex) {
        if (this.lines == null || hardCharacterIndex >= this.lineIndexes.size()) {
            return -1;
        }

        return this.lineIndexes.get_Item(hardCharacterIndex).intValue();
    }

    private void populate(TextLayerReader txtInfo) {
        EntryIterable<Integer> styleRunLengths = txtInfo.getStyleRunArray();
        for (int i = 0; i < styleRunLengths.size(); i++) {
            int lineLength = styleRunLengths.get_Item(i);
            TextStyle style = txtInfo.getStyleSheet(i);
            this.lines.addItem(style);

            for (int k = 0; k < lineLength; k++) {
                this.lineIndexes.addItem(i);
            }
        }
    }
}
