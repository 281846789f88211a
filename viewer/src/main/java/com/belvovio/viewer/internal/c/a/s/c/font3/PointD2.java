package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Vector for floating point numbers.
 */
class PointD2 implements Marker2 {
    
    /**
     * X coord.
     */
    private double xCoord;
    
    /**
     * Y coord.
     */
    private double yCoord;

    /**
     * Initializes a new instance of class {@link PointD2}.
     *
     * @param xCoord
     *            The x coord.
     * @param yCoord
     *            The y coord.
     */
    public PointD2(double xCoord, double yCoord) {
        // Coordinates are set only here; the class exposes getters alone.
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    public final double getXCoord() {
        return this.xCoord;
    }

    public final double getYCoord() {
        return this.yCoord;
    }
}
