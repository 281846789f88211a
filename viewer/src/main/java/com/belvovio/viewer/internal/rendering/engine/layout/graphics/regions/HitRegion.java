/*
 * Point tests for one region: containment, and a looser near-edge check.
 */
package com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions;

public interface HitRegion {
    boolean contains(double x, double y);
    boolean nearEdge(double x, double y);
}
