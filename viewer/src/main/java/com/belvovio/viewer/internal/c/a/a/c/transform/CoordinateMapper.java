/*
 * Maps x and y coordinates independently, one axis per call.
 */
package com.belvovio.viewer.internal.c.a.a.c.transform;

public interface CoordinateMapper {
    double mapX(double sourceX);

    double mapY(double sourceY);
}
