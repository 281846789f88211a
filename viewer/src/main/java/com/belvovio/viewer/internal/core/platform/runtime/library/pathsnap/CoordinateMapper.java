/*
 * Maps x and y independently; PathTransformer calls it once per coordinate.
 */
package com.belvovio.viewer.internal.core.platform.runtime.library.pathsnap;

public interface CoordinateMapper {
    double mapX(double x);

    double mapY(double y);
}
