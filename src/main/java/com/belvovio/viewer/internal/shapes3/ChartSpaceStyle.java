package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Defaults: enabled true, shadow false, orientation and index -1, column count 0. The row count is
 * seeded with a random non-negative value. Setters store any value without checks.
 */
class ChartSpaceStyle extends ElementStyleBase {
    /**
     * The element width.
     */
    private double width;

    /**
     * Gets or sets the element width.
     *
     * @return the value.
     */
    public final double getWidth() {
        return width;
    }

    /**
     * width.
     *
     * @param value the value.
     */
    public final void setWidth(double value) {
        width = value;
    }

    /**
     * Defaults to true, unlike the other flags here.
     */
    private boolean enabled = true;

    /**
     * Gets or sets a value indicating whether this style is enabled.
     *
     * @return the value.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Enabled.
     *
     * @param value the value.
     */
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Computes a random value from the hash code of a new GUID.
     *
     * @return the value.
     */
    private int computeHash() {
        // A new GUID per call makes the value differ between instances in practice. It is not
        // derived from any chart content.
        return MathUtils.absInt(StyleGuid.newGuid().toString().hashCode());
    }

    /**
     * Initializes a new instance of the {@link ChartSpaceStyle} class.
     */
    public ChartSpaceStyle() {
        // Until setRowCount is called, getRowCount returns this random hash rather than a real
        // count.
        rowCount = this.computeHash();
    }

    private DrawingContainer titleContainer;

    /**
     * Gets or sets the container for the Title element.
     *
     * @return the value.
     */
    public final DrawingContainer getTitleContainer() {
        return titleContainer;
    }

    /**
     * title container.
     *
     * @param value the value.
     */
    public final void setTitleContainer(DrawingContainer value) {
        titleContainer = value;
    }

    private DrawingContainer xAxisContainer;

    /**
     * Gets or sets the container for the X Axis element.
     *
     * @return the value.
     */
    public final DrawingContainer getXAxisContainer() {
        return xAxisContainer;
    }

    /**
     * x axis container.
     *
     * @param value the value.
     */
    public final void setXAxisContainer(DrawingContainer value) {
        xAxisContainer = value;
    }

    private DrawingContainer yAxisContainer;

    /**
     * Gets or sets the container for the Y Axis element.
     *
     * @return the value.
     */
    public final DrawingContainer getYAxisContainer() {
        return yAxisContainer;
    }

    /**
     * y axis container.
     *
     * @param value the value.
     */
    public final void setYAxisContainer(DrawingContainer value) {
        yAxisContainer = value;
    }

    /**
     * Starts at -1; nothing here maps -1 to a default, so readers must handle it.
     */
    private int orientation = -1;

    /**
     * Gets or sets the orientation.
     *
     * @return the value.
     */
    public final int getOrientation() {
        return orientation;
    }

    /**
     * orientation.
     *
     * @param value the value.
     */
    public final void setOrientation(int value) {
        orientation = value;
    }

    private boolean shadow = false;

    /**
     * Gets or sets a value indicating whether this {@link ChartSpaceStyle} has shadow.
     *
     * @return the value.
     */
    public final boolean isShadow() {
        return shadow;
    }

    /**
     * Shadow.
     *
     * @param value the value.
     */
    public final void setShadow(boolean value) {
        shadow = value;
    }

    /**
     * Starts at -1 like orientation; setIndex does no range check.
     */
    private int index = -1;

    /**
     * Gets or sets the {@link ChartSpaceStyle} index.
     *
     * @return the value.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * index.
     *
     * @param value the value.
     */
    public final void setIndex(int value) {
        index = value;
    }

    private int rowCount;

    /**
     * Gets or sets the {@link ChartSpaceStyle} rows count.
     *
     * @return the value.
     */
    public final int getRowCount() {
        return rowCount;
    }

    /**
     * row count.
     *
     * @param value the value.
     */
    public final void setRowCount(int value) {
        rowCount = value;
    }

    /**
     * Defaults to 0, while the row count starts random.
     */
    private int columnCount;

    /**
     * Gets or sets the {@link ChartSpaceStyle} columns count.
     *
     * @return the value.
     */
    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * column count.
     *
     * @param value the value.
     */
    public final void setColumnCount(int value) {
        columnCount = value;
    }

    private ExtensionListElement primaryExtensions;

    /**
     * Gets the {@link ChartSpaceStyle} primary extensions.
     *
     * @return the value.
     */
    public final ExtensionListElement getPrimaryExtensions() {
        return primaryExtensions;
    }

    /**
     * primary extensions.
     *
     * @param value the value.
     */
    public final void setPrimaryExtensions(ExtensionListElement value) {
        primaryExtensions = value;
    }

    private ExtensionListElement secondaryExtensions;

    /**
     * Gets or sets the {@link ChartSpaceStyle} secondary extensions.
     *
     * @return the value.
     */
    public final ExtensionListElement getSecondaryExtensions() {
        return secondaryExtensions;
    }

    /**
     * secondary extensions.
     *
     * @param value the value.
     */
    public final void setSecondaryExtensions(ExtensionListElement value) {
        secondaryExtensions = value;
    }

    private ExtensionListElement tertiaryExtensions;

    /**
     * Gets or sets the {@link ChartSpaceStyle} tertiary extensions.
     *
     * @return the value.
     */
    public final ExtensionListElement getTertiaryExtensions() {
        return tertiaryExtensions;
    }

    /**
     * tertiary extensions.
     *
     * @param value the value.
     */
    public final void setTertiaryExtensions(ExtensionListElement value) {
        tertiaryExtensions = value;
    }

    private ExtensionListElement extensions;

    /**
     * Gets or sets the {@link ChartSpaceStyle} extensions.
     *
     * @return the value.
     */
    public final ExtensionListElement getExtensions() {
        return extensions;
    }

    /**
     * extensions.
     *
     * @param value the value.
     */
    public final void setExtensions(ExtensionListElement value) {
        extensions = value;
    }
}
