/*
 * Computes an axis-aligned box that encloses the minimum and maximum points of every DwfPage
 * yielded by cxP() on the pages argument. The constructor does all the work, widening minCorner
 * and maxCorner one axis at a time, and the two getters then expose the result.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfPage;

public class DocumentBounds {
    /// <summary>
    /// Gets the minimal corner of the rectangle.
    /// </summary>
    /// <value>
    /// The minimal corner.
    /// </value>
    private final com.belvovio.viewer.internal.c.a.cd.e.a.a.a minCorner = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, 1);

    /// <summary>
    /// Gets the maximal corner of the rectangle.
    /// </summary>
    /// <value>
    /// The maximal corner.
    /// </value>
    private final com.belvovio.viewer.internal.c.a.cd.e.a.a.a maxCorner = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, 1);

    /// <summary>
    /// Initializes a new instance of the <see cref="DocumentBounds"/> class.
    /// </summary>
    /// <param name="pages">The pages.</param>
    public DocumentBounds(com.belvovio.viewer.internal.c.a.cd.g.fV.a pages) {
        // When cxP() yields no pages, the corners keep their start values: minCorner stays at
        // Float.MAX_VALUE and maxCorner at -Float.MAX_VALUE on every axis, giving an inverted box.
        for (DwfPage page : pages.cxP()) {
            final com.belvovio.viewer.internal.c.a.cd.e.a.a.a minPoint = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(page.getMinPoint().getX(), page.getMinPoint().getY(), page.getMinPoint().getZ(), 1),
                    maxPoint = new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(page.getMaxPoint().getX(), page.getMaxPoint().getY(), page.getMaxPoint().getZ(), 1);
            // Each axis is compared on its own, so the two corners need not come from one page.
            // For example, pages spanning x 2..4 and x 1..3 give minCorner x 1 and maxCorner x 4.
            if (minPoint.getX() < this.minCorner.getX())
                this.minCorner.setX(minPoint.getX());
            if (minPoint.getY() < this.minCorner.getY())
                this.minCorner.setY(minPoint.getY());
            if (minPoint.getZ() < this.minCorner.getZ())
                this.minCorner.setZ(minPoint.getZ());
            if (maxPoint.getX() > this.maxCorner.getX())
                this.maxCorner.setX(maxPoint.getX());
            if (maxPoint.getY() > this.maxCorner.getY())
                this.maxCorner.setY(maxPoint.getY());
            if (maxPoint.getZ() > this.maxCorner.getZ())
                this.maxCorner.setZ(maxPoint.getZ());
        }
    }

    /**
     * Returns the field itself rather than a copy, so calling setX, setY or setZ on the result
     * changes these bounds.
     */
    public com.belvovio.viewer.internal.c.a.cd.e.a.a.a getMinCorner() {
        return minCorner;
    }

    public com.belvovio.viewer.internal.c.a.cd.e.a.a.a getMaxCorner() {
        return maxCorner;
    }
}
