/*
 * A point iterator that also exposes its cursor; in the implementations shown, getWidth and
 * getHeight return its x and y.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions;

import com.belvovio.viewer.internal.core.engine.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

public interface RegionIterator extends Enumerator<Point2> {
    int getWidth();

    int getHeight();
}
