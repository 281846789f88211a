/*
 * Translates one cell's keyed property collection into RTF control words. When isDefaultCell is
 * set it writes table-style cell defaults (\ts... keywords); otherwise it writes per-cell keywords
 * (\cl...). writeCellProperties walks the entries in their stored order and writes merge, width,
 * wrap, fit, hide-mark, padding, text direction and vertical alignment as soon as it meets them.
 * Border and shading entries are only collected during that walk; after it, borders go out in a
 * fixed order and then shading, each falling back to cell.getValue when the collected entry is
 * absent or unset. All output goes through the writer taken from the shared RtfContext.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Writes table cell properties in RTF format.
 * Handles width, alignment, merging, borders, and shading.
 */
final class CellWriter {

    /**
     * Shared output context. It supplies both the keyword writer and the format option consulted
     * for invisible borders.
     */
    private RtfContext writer;

    private static boolean isDebug = false;

    /**
     * Creates a CellWriter with the given RTF context.
     */
    CellWriter(RtfContext writer) {
        this.writer = writer;
    }

    /**
     * Writes cell properties.
     */
    final void writeCell(RenderSettings5 cell) throws Exception {
        // Per-cell form, so the \cl... keywords are chosen rather than the \ts... defaults.
        writeCellProperties(cell, false);
    }

    /**
     * Writes cell properties, optionally as cell defaults.
     */
    final void writeCellProperties(RenderSettings5 cell, boolean isDefaultCell) throws Exception {
        // Borders and shading are only collected here, so they can be written after the loop in a
        // fixed order whatever order the entries are stored in. A key that never appears leaves
        // its local null, and writeBorder or writeShading then fills it in.
        BorderInfo leftBorder = null;
        BorderInfo topBorder = null;
        BorderInfo rightBorder = null;
        BorderInfo bottomBorder = null;
        BorderInfo diagUp = null;
        BorderInfo diagDown = null;
        BorderInfo leftExtBorder = null;
        BorderInfo rightExtBorder = null;
        LayoutStyle shading = null;

        // Iterates by position, so each stored entry is handled once. Keys the switch does not
        // list produce no output.
        for (int i = 0; i < cell.getCount(); i++) {
            int key = cell.getKeyAt(i);
            Object value = cell.getValueAt(i);

            switch (key) {
                case 3120:
                    leftBorder = (BorderInfo) value;
                    break;
                case 3140:
                    topBorder = (BorderInfo) value;
                    break;
                case 3110:
                    rightBorder = (BorderInfo) value;
                    break;
                case 3130:
                    bottomBorder = (BorderInfo) value;
                    break;
                case 3160:
                    diagUp = (BorderInfo) value;
                    break;
                case 3150:
                    diagDown = (BorderInfo) value;
                    break;
                case 3200:
                    leftExtBorder = (BorderInfo) value;
                    break;
                case 3210:
                    rightExtBorder = (BorderInfo) value;
                    break;

                case 3170:
                    shading = (LayoutStyle) value;
                    break;

                case 3040:
                    writeHorizontalMerge((Integer) value);
                    break;

                case 3030:
                    writeVerticalMerge((Integer) value);
                    break;

                case 3020:
                    writer.getWriter().writeWidth("\\clwWidth", "\\clftsWidth", (PreferredWidth) value);
                    break;

                case 3180:
                    // The stored Boolean is negated before it is passed to writeFlag, unlike the
                    // fit-text and hide-mark flags below, which pass their value as stored.
                    writer.getWriter().writeFlag(isDefaultCell ? "\\tsnowrap" : "\\clNoWrap", !(Boolean) value);
                    break;

                case 3190:
                    writer.getWriter().writeFlag("\\clFitText", (Boolean) value);
                    break;

                case 3220:
                    writer.getWriter().writeFlag("\\clhidemark", (Boolean) value);
                    break;

                case 3090:
                    // Each padding side writes its amount followed by a units keyword ending in 3,
                    // in both the per-cell and the default form. The four padding cases differ
                    // only in the side letter t, b, l or r.
                    writer.getWriter().writeKeywordWithValue(isDefaultCell ? "\\tscellpaddt" : "\\clpadt", (Integer) value);
                    writer.getWriter().writeKeyword(isDefaultCell ? "\\tscellpaddft3" : "\\clpadft3");
                    break;

                case 3080:
                    writer.getWriter().writeKeywordWithValue(isDefaultCell ? "\\tscellpaddb" : "\\clpadb", (Integer) value);
                    writer.getWriter().writeKeyword(isDefaultCell ? "\\tscellpaddfb3" : "\\clpadfb3");
                    break;

                case 3070:
                    writer.getWriter().writeKeywordWithValue(isDefaultCell ? "\\tscellpaddl" : "\\clpadl", (Integer) value);
                    writer.getWriter().writeKeyword(isDefaultCell ? "\\tscellpaddfl3" : "\\clpadfl3");
                    break;

                case 3100:
                    writer.getWriter().writeKeywordWithValue(isDefaultCell ? "\\tscellpaddr" : "\\clpadr", (Integer) value);
                    writer.getWriter().writeKeyword(isDefaultCell ? "\\tscellpaddfr3" : "\\clpadfr3");
                    break;

                case 3050:
                    writer.getWriter().writeKeyword(RtfTableKeywords.getTextDirectionName((Integer) value));
                    break;

                case 3060:
                    writer.getWriter().writeKeyword(RtfTableKeywords.getVertAlignName((Integer) value, isDefaultCell));
                    break;
            }
        }

        // Borders are written left, top, right, bottom, then the two diagonals, regardless of
        // where their entries appeared in the collection.
        writeBorder(leftBorder, cell, 3120, isDefaultCell);
        writeBorder(topBorder, cell, 3140, isDefaultCell);
        writeBorder(rightBorder, cell, 3110, isDefaultCell);
        writeBorder(bottomBorder, cell, 3130, isDefaultCell);
        writeBorder(diagUp, cell, 3160, isDefaultCell);
        writeBorder(diagDown, cell, 3150, isDefaultCell);

        // The two extra border keys are written only for default cells. For an ordinary cell their
        // collected values are ignored.
        if (isDefaultCell) {
            writeBorder(leftExtBorder, cell, 3200, isDefaultCell);
            writeBorder(rightExtBorder, cell, 3210, isDefaultCell);
        }

        // Shading is written last, after every border.
        writeShading(shading, cell, isDefaultCell);
    }

    /**
     * Writes horizontal merge instructions.
     */
    private void writeHorizontalMerge(int hMerge) throws Exception {
        // Only 1 and 2 produce a keyword; any other value writes nothing, so an unmerged cell
        // leaves no merge keyword.
        switch (hMerge) {
            case 1:
                writer.getWriter().writeKeyword("\\clmgf");
                break;
            case 2:
                writer.getWriter().writeKeyword("\\clmrg");
                break;
        }
    }

    /**
     * Writes vertical merge instructions.
     */
    private void writeVerticalMerge(int vMerge) throws Exception {
        // As with horizontal merge, only 1 and 2 write a keyword and other values are ignored.
        switch (vMerge) {
            case 1:
                writer.getWriter().writeKeyword("\\clvmgf");
                break;
            case 2:
                writer.getWriter().writeKeyword("\\clvmrg");
                break;
        }
    }

    /**
     * Writes border properties.
     */
    private void writeBorder(BorderInfo border, IndexedItems cell, int key, boolean isDefaultCell) throws Exception {
        // A missing, unset or EMPTY-equal border is replaced by cell.getValue for the same key, so
        // a border the loop never collected still gets a value to write.
        if (border == null || border.isUnset() || border.isSameAs(BorderInfo.EMPTY)) {
            border = (BorderInfo) cell.getValue(key);
        }

        // When the format asks to skip invisible borders, nothing at all is written for them, not
        // even the side keyword.
        if (!border.isVisible() && writer.getFormat().skipInvisibleBorders()) {
            return;
        }

        // Otherwise the side keyword is always written. A visible border is followed by its style;
        // an invisible one gets \brdrnone only in the per-cell form, so the default form ends with
        // a bare side keyword.
        writer.getWriter().writeKeyword(RtfTableKeywords.getBorderName(key, isDefaultCell));
        if (border.isVisible()) {
            NodeHelper.writeBorderStyle(writer, border);
        } else if (!isDefaultCell) {
            writer.getWriter().writeKeyword("\\brdrnone");
        }
    }

    /**
     * Writes shading properties.
     */
    private void writeShading(LayoutStyle shading, IndexedItems cell, boolean isDefaultCell) throws Exception {
        // Uses the same fallback as borders: absent or default shading is replaced by
        // cell.getValue(3170), the key the loop collects shading from.
        if (shading == null || shading.isDefault()) {
            shading = (LayoutStyle) cell.getValue(3170);
        }

        // Nothing is written unless the resulting style has shading. The four keyword names passed
        // on all switch between the \ts... and \cl... sets according to isDefaultCell.
        if (shading.hasShading()) {
            NodeHelper.writeShadingStyle(writer, shading, isDefaultCell ? "\\tscellpct" : "\\clshdng",
                    isDefaultCell ? "\\tscellcbpat" : "\\clcbpat", isDefaultCell ? "\\tscellcfpat" : "\\clcfpat",
                    RtfTableKeywords.getShadingName(shading.getPattern(), isDefaultCell));
        }
    }
}
