/*
 * Point-in-shape tests that Triangle and Polygon2 implement, in an exact form and an approximate
 * form.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes4;

public interface Region {
    boolean contains(double px, double py);
    boolean containsApprox(double px, double py);
}
