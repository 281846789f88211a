/*
 * Read access to a gradient opacity stop, implemented by TransparencyStop.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

public interface TransparencyPoint {
    double getOpacity();

    int getLocation();

    int getMedianPointLocation();
}
