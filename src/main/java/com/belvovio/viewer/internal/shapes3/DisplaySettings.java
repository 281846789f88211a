package com.belvovio.viewer.internal.shapes3;

import java.awt.Color;

/**
 * Represents general display settings of a math object.
 */
public class DisplaySettings implements DisplayOptions {

    /**
     * Gets a value indicating whether a math object is selected.
     *
     * @return the Selected
     */
    private boolean selected;

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Gets or sets a value indicating an alignment of a math object within the line.
     * Default value is zero.
     *
     * @return the Alignment
     */
    private int alignment;

    @Override
    public final int getAlignment() {
        return alignment;
    }

    @Override
    public final void setAlignment(int value) {
        alignment = value;
    }

    /**
     * Gets or sets the spacing.
     *
     * @return the Spacing
     */
    private int spacing;

    @Override
    public final int getSpacing() {
        return spacing;
    }

    @Override
    public final void setSpacing(int value) {
        spacing = value;
    }

    /**
     * Gets the color of the mathematical construct.
     *
     * @return the color
     */
    public final Color getColor() {
        // Converted from the stored ARGB data on each call.
        return com.belvovio.viewer.internal.drawing8.ArgbColor.toColor(getColorData());
    }

    private final com.belvovio.viewer.internal.drawing8.ArgbColor colorData;

    com.belvovio.viewer.internal.drawing8.ArgbColor getColorData() {
        return this.colorData;
    }

    /**
     * Sets the color of the mathematical construct.
     *
     * @param value the color to set
     */
    @Override
    public final void setColor(Color value) {
        // The color is copied into the existing colorData object, which is final and never
        // replaced.
        this.copyColorInto(com.belvovio.viewer.internal.drawing8.ArgbColor.fromColor(value));
    }

    void copyColorInto(com.belvovio.viewer.internal.drawing8.ArgbColor color) {
        color.copyTo(this.colorData);
    }

    /**
     * Gets or sets the scaling. Values below 150 are raised to 150.
     *
     * @return the scaling
     */
    private int scale;

    @Override
    public final int getScale() {
        return scale;
    }

    @Override
    public final void setScale(int value) {
        // Floor of 150: setScale(100) stores 150 and setScale(200) stores 200, so getScale never
        // returns less than 150.
        scale = value;
        if (scale < 150) {
            scale = 150;
        }
    }

    /**
     * Initializes a new instance of the DisplaySettings class.
     */
    public DisplaySettings() {
        // colorData must be allocated before the default color is copied into it. The defaults
        // give no alignment, no spacing and a scale at its floor of 150.
        colorData = new com.belvovio.viewer.internal.drawing8.ArgbColor();
        alignment = 0;
        spacing = 0;
        scale = 150;
        com.belvovio.viewer.internal.drawing8.ArgbColor.getDefault().copyTo(this.colorData);
        selected = false;
    }

    final boolean hasAlignmentOrSpacing() {
        // False for a new instance, since both start at 0.
        return (this.getAlignment() != 0) || (this.getSpacing() != 0);
    }
}
