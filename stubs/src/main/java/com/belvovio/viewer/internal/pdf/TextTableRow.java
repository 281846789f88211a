// Stand-in for an absent class of the bundled engine: a table row (background, cells of text), drawn by the Apache PDFBox table layout.
package com.belvovio.viewer.internal.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * A table row.
 */
public class TextTableRow {
    private RgbColor background;
    private final Cells cells = new Cells();

    /** @param color the background colour */
    public void setBackgroundColor(final RgbColor color) { this.background = color; }

    /** @return the background colour or null */
    public RgbColor getBackground() { return this.background; }

    /** @return the cells */
    public Cells getCells() { return this.cells; }

    /**
     * The cells of a row.
     */
    public static final class Cells {
        final List<String> texts = new ArrayList<>();
        final List<CellTextState> styles = new ArrayList<>();

        /**
         * Adds a cell of text.
         *
         * @param text the text
         * @param style the text state
         */
        public void add(final String text, final CellTextState style) {
            this.texts.add(text == null ? "" : text);
            this.styles.add(style == null ? new CellTextState() : style);
        }

        /** @return the count */
        public int size() { return this.texts.size(); }
    }
}
