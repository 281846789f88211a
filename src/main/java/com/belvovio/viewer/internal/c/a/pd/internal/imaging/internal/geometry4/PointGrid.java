package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

/**
 * A 2D grid of {@link PointF2}.
 */
public class PointGrid {
    private final PointF2[][] points;

    /**
     * @param points the 2D array of grid vertices.
     */
    public PointGrid(PointF2[][] points) {
        // The array is kept by reference, and getPoints returns that same array, so changes made
        // through either are visible to both.
        this.points = points;
    }

    public final PointF2[][] getPoints() {
        return points;
    }
}
