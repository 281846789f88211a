package com.belvovio.viewer.internal.shapes3;

/**
 * Represents character enhancements settings enabled for the character.
 */
public class MathFormatSettings implements CharacterSettings {
    /**
     * Gets a value indicating whether the value for a glyph is fixed.
     *
     * @return the Fixed.
     */

    private boolean fixed;

    /**
     * Defaults are size 1 and depth 2. fixed, visible and clipped start false.
     */
    @Override
    public final boolean isFixed() {
        return fixed;
    }

    @Override
    public final void setFixed(boolean value) {
        fixed = value;
    }

    /**
     * Gets a value indicating whether the glyph of a character is visible.
     *
     * @return the visible
     */

    private boolean visible;

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gets or sets a character size.
     *
     * @return the size of the character
     */

    private int size = 1;

    @Override
    public final int getSize() {
        return size;
    }

    @Override
    public final void setSize(int value) {
        size = value;
    }

    /**
     * Gets or sets the character depth.
     *
     * @return the depth
     */

    private int depth = 2;

    @Override
    public final int getDepth() {
        return depth;
    }

    @Override
    public final void setDepth(int value) {
        depth = value;
    }

    /**
     * Gets a value indicating whether the character can be clipped.
     *
     * @return the clipped
     */

    private boolean clipped;

    @Override
    public final boolean isClipped() {
        return clipped;
    }

    @Override
    public final void setClipped(boolean value) {
        clipped = value;
    }

    /**
     * Gets the ratio for character horizontal scalability.
     *
     * @return the horizontal
     */

    private ScalingSettings horizontal;

    /**
     * There is no setter. Changes go through the returned object, which this instance keeps.
     */
    @Override
    public final ScalingSettings getHorizontal() {
        return horizontal;
    }

    /**
     * Gets the ratio for character vertical scalability.
     *
     * @return the vertical
     */

    private ScalingSettings vertical;

    @Override
    public final ScalingSettings getVertical() {
        return vertical;
    }

    /**
     * Initializes a new instance of the MathFormatSettings class.
     */
    MathFormatSettings() {
        // Both scalings start from the ScalingRatio defaults: ratio 0, enabled. Only the
        // horizontal ratio is then set to 16, inside the accepted 0 to 100 range; vertical stays
        // 0.
        horizontal = new ScalingRatio();
        vertical = new ScalingRatio();
        getHorizontal().setRatio(16);
    }
}
