package com.belvovio.viewer.internal.shapes3;

/**
 * Polyline path segment.
 */
public class PolylineSegment implements PathSegment {


    /**
     * Initializes a new instance of the PolylineSegment class.
     *
     * @param type        Type of the segment.
     * @param stops       Points of the segment; may be null.
     * @param orderNumber Order number of the segment.
     * @param state       Whether the segment is enabled.
     */
    PolylineSegment(int type, com.belvovio.viewer.internal.drawing8.FloatPoint[] stops, int orderNumber, boolean state) {
        this.enabled = state;
        this.alignment = type;
        this.order = orderNumber;
        this.stops = null;
        if (stops != null) {
            // The array is cloned, so later changes to the caller's array do not reach the
            // segment. The clone is shallow and shares the point objects. null stays null.
            this.stops = stops.clone();
        }
    }

    /**
     * Gets the points of the segment.
     *
     * @return the stops
     */
    com.belvovio.viewer.internal.drawing8.FloatPoint[] getStops() {
        // Returns the held array itself, not a copy, and may return null.
        return this.stops;
    }

    int alignment;

    @Override
    public final int getAlignment() {
        return alignment;
    }

    boolean enabled;

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    com.belvovio.viewer.internal.drawing8.FloatPoint[] stops;

    int order;

    @Override
    public final int getOrder() {
        return order;
    }
}
