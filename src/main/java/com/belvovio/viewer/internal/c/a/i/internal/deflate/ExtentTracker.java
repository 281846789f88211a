/*
 * Folds the X, Y and Z of each Histogram given to extend into running extremes that the getters
 * report.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

/**
 * Tracks the minimum and maximum of three values taken from histograms.
 */
class ExtentTracker {
    /**
     * Maxima start at 0.0 and minima at Double.MAX_VALUE, so before any extend the getters return
     * these, and a maximum never drops below 0.
     */
    private double maxX = 0.0;
    private double minX = Double.MAX_VALUE;
    private double maxY = 0.0;
    private double minY = Double.MAX_VALUE;
    private double maxZ = 0.0;
    private double minZ = Double.MAX_VALUE;

    double getMaxX() { return this.maxX; }
    double getMinX() { return this.minX; }
    double getMaxY() { return this.maxY; }
    double getMinY() { return this.minY; }
    double getMaxZ() { return this.maxZ; }
    double getMinZ() { return this.minZ; }

    void extend(Histogram p) {
        if (this.maxX < p.getX()) this.maxX = p.getX();
        if (this.minX > p.getX()) this.minX = p.getX();
        if (this.maxY < p.getY()) this.maxY = p.getY();
        if (this.minY > p.getY()) this.minY = p.getY();
        if (this.maxZ < p.getZ()) this.maxZ = p.getZ();
        if (this.minZ > p.getZ()) this.minZ = p.getZ();
    }
}
