package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

/**
 * A page region bounded by two corner vectors; isWithin tests a single vertical offset against it
 * rather than a full point.
 */
public interface PageLayout {
    Vector3 getMinBounds();
    Vector3 getMaxBounds();
    boolean isWithin(double verticalOffset);
    void setIndex(int pageIndex);
    void reset();
}
