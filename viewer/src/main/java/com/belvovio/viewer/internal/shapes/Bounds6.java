package com.belvovio.viewer.internal.shapes;

/**
 * Plain holder of an axis-aligned box. All four edges start at zero, and the setters do not
 * enforce min <= max.
 */
class Bounds6 {
    //<summary>
    //Left (minimum x coordinate).
    //</summary>
    private double minX = 0;
    //<summary>
    //Top (minimum y coordinate).
    //</summary>
    private double minY = 0;
    //<summary>
    //Maximum x coordinate.
    //</summary>
    private double maxX = 0;
    //<summary>
    //Maximum y coordinate.
    //</summary>
    private double maxY = 0;

    /**
     * Left (minimum x coordinate)
     */
    double getMinX() {
        return minX;
    }

    void setMinX(double minX) {
        this.minX = minX;
    }

    /**
     * Top (minimum y coordinate)
     */
    double getMinY() {
        return minY;
    }

    void setMinY(double minY) {
        this.minY = minY;
    }

    /**
     * Maximum x coordinate.
     */
    double getMaxX() {
        return maxX;
    }

    void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    /**
     * Maximum y coordinate.
     */
    double getMaxY() {
        return maxY;
    }

    void setMaxY(double maxY) {
        this.maxY = maxY;
    }
}
