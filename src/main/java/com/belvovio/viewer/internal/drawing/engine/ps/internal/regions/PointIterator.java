/*
 * A point iterator that also exposes the current coordinates as plain ints.
 */
package com.belvovio.viewer.internal.drawing.engine.ps.internal.regions;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing.engine.ps.system.collections.generic.IGenericIterator;

public interface PointIterator extends IGenericIterator<Point2> {
    int getX();

    int getY();
}
