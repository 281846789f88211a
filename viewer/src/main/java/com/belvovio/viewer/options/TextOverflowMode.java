package com.belvovio.viewer.options;

/**
 * How spreadsheet text wider than its cell is shown.
 */
public enum TextOverflowMode {
    /**
     * The text overlays the next cells, even when they have content.
     */
    OVERLAY,
    /**
     * The text overlays the next cells when they are empty, else it is cut.
     */
    OVERLAY_IF_NEXT_IS_EMPTY,
    /**
     * The column is widened to fit the text.
     */
    AUTO_FIT_COLUMN,
    /**
     * The text is cut at the cell border.
     */
    HIDE_TEXT;
}
