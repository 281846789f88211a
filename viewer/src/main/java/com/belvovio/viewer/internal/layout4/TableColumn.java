package com.belvovio.viewer.internal.layout4;

/**
 * Represents table column.
 */
public final class TableColumn {

    /**
     * A width of zero marks the column as unset. TableSection.adjustColumnWidths then replaces it
     * with a measured width.
     */
    private float width;
    private boolean autoWidth;

    /**
     * Gets the width of the column.
     *
     * @return The width of the column.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Sets the width of the column.
     *
     * @param value The width of the column.
     */
    public void setWidth(float value) {
        this.width = value;
    }

    /**
     * Gets a flag indicating if the column has auto width.
     *
     * @return A flag indicating if the column has auto width.
     */
    public boolean isAutoWidth() {
        return autoWidth;
    }

    /**
     * Sets a flag indicating if the column has auto width.
     *
     * @param autoWidth A flag indicating if the column has auto width.
     */
    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    /**
     * Gets real width of the current column.
     *
     * @return Width.
     */
    float getEffectiveWidth() {
        // Adds 4.3 to the width with a floor of 41. Width 0 gives 41, width 50 gives 54.3, and any
        // width up to 36.7 gives 41.
        return Math.max(getWidth() + 4.3F, 41.0F);
    }
}
