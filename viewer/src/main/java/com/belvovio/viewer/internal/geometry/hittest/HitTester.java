/*
 * Point-in-shape queries: contains tests an exact point, and containsPixel tests a pixel at that
 * position.
 */
package com.belvovio.viewer.internal.geometry.hittest;

public interface HitTester {
    boolean contains(double x, double y);

    boolean containsPixel(double x, double y);
}
