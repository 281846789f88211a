package com.belvovio.viewer.internal.c.a.pd.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling.LabelResolver;

/**
 * Represents segmentation region.
 */
public class SegmentationRegion {
    /**
     * Bounds always keep X and Y at zero or more, while width and height stay as given. For
     * example, (-5, 3, 10, 10) is stored as (0, 3, 10, 10), which moves the right edge from 5 to
     * 10.
     */
    private int label;
    private Rectangle2 bounds;

    /**
     * Leaves the label at 0, which SegmentationOptions counts as a human region.
     */
    public SegmentationRegion() {
        bounds = new Rectangle2();
    }

    /**
     * Initialize instance members with specified values.
     *
     * @param label    The label value.
     * @param rect The segmentation region's bounds.
     */
    public SegmentationRegion(final int label, Rectangle2 rect) {
        // rect must be non-null.
        setBounds(new Rectangle2(Math.max(0, rect.getX()), Math.max(0, rect.getY()), rect.getWidth(), rect.getHeight()));
        this.label = label;
    }

    /**
     * Initialize instance members with specified values.
     *
     * @param name     The label name.
     * @param rect The segmentation region's bounds.
     */
    public SegmentationRegion(final String name, Rectangle2 rect) {
        setBounds(new Rectangle2(Math.max(0, rect.getX()), Math.max(0, rect.getY()), rect.getWidth(), rect.getHeight()));
        // The label is whatever LabelResolver returns for the name.
        label = new LabelResolver().resolveLabel(name);
    }

    /**
     * Gets the label.
     *
     * @return The label value.
     */
    public final int getLabel() {
        return label;
    }

    /**
     * Sets the label.
     *
     * @param value Value for the label member.
     */
    public final void setLabel(int value) {
        label = value;
    }

    /**
     * Gets the segmentation region's bounds.
     *
     * @return The segmentation region's bounds.
     */
    public final Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Sets the segmentation region's bounds.
     *
     * @param value Value for the bounds member.
     */
    public final void setBounds(Rectangle2 value) {
        // Stores a new rectangle, so later changes to value do not reach this region. getBounds
        // still returns the stored instance.
        bounds = new Rectangle2(Math.max(0, value.getX()), Math.max(0, value.getY()), value.getWidth(), value.getHeight());
    }
}
