/*
 * Scaled entity exposing a two-dimensional range as minimum and maximum X and Y.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

public interface Rect2D extends ScaledEntity {

    double getMinX();

    double getMinY();

    double getMaxX();

    double getMaxY();
}
