package com.belvovio.viewer.internal.c.a.pd.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Defines a single image segment with base attributes.
 */
public class Segment {
    /**
     * The none value.
     */
    public static final int NONE = 0;
    /**
     * bounds and color are final, so the setters pass them to CloneTo instead of reassigning. The
     * getters return the held instances, so a caller holding one sees every later set and can
     * change it directly.
     */
    private final Rectangle2 bounds = Rectangle2.getEmpty();
    private final Color2 color = Color2.getTransparent();
    private int level;
    /**
     * Any Node2 is accepted. ClusterParameters is one implementation.
     */
    private Node2 parameters;
    private ImageOptionsBase shape;
    private boolean selected;

    /**
     * Gets the level.
     *
     * @return The level value.
     */
    public final int getLevel() {
        return level;
    }

    /**
     * Sets the level.
     *
     * @param value Value for the level member.
     */
    public final void setLevel(int value) {
        level = value;
    }

    /**
     * Gets the parameters.
     *
     * @return The parameters value.
     */
    public final Node2 getParameters() {
        return parameters;
    }

    /**
     * Sets the parameters.
     *
     * @param value Value for the parameters member.
     */
    public final void setParameters(Node2 value) {
        parameters = value;
    }

    /**
     * Gets the shape.
     *
     * @return The shape value.
     */
    public final ImageOptionsBase getShape() {
        return shape;
    }

    /**
     * Sets the shape.
     *
     * @param shape Value for the shape member.
     */
    public final void setShape(ImageOptionsBase shape) {
        this.shape = shape;
    }

    /**
     * Gets the bounds.
     *
     * @return The bounds value.
     */
    public final Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Sets the bounds.
     *
     * @param value Value for the bounds member.
     */
    public final void setBounds(Rectangle2 value) {
        // value must be non-null. bounds keeps the same instance across calls.
        value.CloneTo(bounds);
    }

    /**
     * Gets the selected.
     *
     * @return The selected value.
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selected.
     *
     * @param value Value for the selected member.
     */
    public final void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Gets the color.
     *
     * @return The color value.
     */
    public final Color2 getColor() {
        return color;
    }

    /**
     * Sets the color.
     *
     * @param value Value for the color member.
     */
    public final void setColor(Color2 value) {
        // value must be non-null. color keeps the same instance across calls.
        value.CloneTo(color);
    }
}
