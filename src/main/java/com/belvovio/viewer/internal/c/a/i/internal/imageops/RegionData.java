package com.belvovio.viewer.internal.c.a.i.internal.imageops;

import com.belvovio.viewer.internal.drawing3.Point;
import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.collections.dictionary.List;

public class RegionData {
    /**
     * The bounds of the region.
     */
    private Rectangle bounds = new Rectangle();
    /**
     * The points of the region.
     */
    private List<Point> points;

    public RegionData() {
        // Replaces the bounds set by the field initializer.
        this.setBounds(Rectangle.gfL());
        this.points = new List<Point>();
    }

    /**
     * Gets a copy of the bounds of the region.
     */
    public final Rectangle getBounds() {
        return bounds.gfN();
    }

    /**
     * Sets the bounds of the region, storing a copy.
     */
    public final void setBounds(Rectangle value) {
        bounds = value.gfN();
    }

    /**
     * Gets the points of the region.
     */
    public final List<Point> getPoints() {
        // Returns the stored list itself, so changes made through it show in getPointCount.
        return points;
    }

    /**
     * Sets the points of the region.
     */
    public final void setPoints(List<Point> value) {
        // Stores the reference as given; after a null value, getPointCount throws.
        points = value;
    }

    public final int getWidth() {
        return getBounds().getWidth();
    }

    public final int getHeight() {
        return getBounds().getHeight();
    }

    /**
     * Returns the point count for the current region.
     */
    public final int getPointCount() {
        return points.size();
    }
}
