package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.PointF2;

/**
 * Contains information about page.
 */
public abstract class PageInfo {

    /**
     * Gets size of the page.
     *
     * @return A {@link PointF2} value.
     */
    public abstract PointF2 getSize();

    /**
     * Gets the bounds of the page.
     *
     * @return A {@link PointF2} value.
     */
    public abstract PointF2 getBounds();
}
