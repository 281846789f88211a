package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Holds start and current coordinates.
 */
class ScriptTagResolver implements ShapeMarker {
    /**
     * The start x coordinate.
     */
    private double startX;

    /**
     * The current x coordinate.
     */
    private double currentX;

    /**
     * The current y coordinate.
     */
    private double currentY;

    /**
     * The start y coordinate.
     */
    private double startY;

    /**
     * Initializes a new instance of the {@link ScriptTagResolver}.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
    public ScriptTagResolver(double x, double y) {
        // Both current coordinates begin at the start point, while startX and startY keep that
        // point.
        this.startX = x;
        this.startY = y;
        currentX = startX;
        currentY = startY;
    }
}
