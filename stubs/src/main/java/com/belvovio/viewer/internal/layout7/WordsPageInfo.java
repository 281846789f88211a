// Stand-in for an absent class of the bundled engine: the size of a laid-out page.
package com.belvovio.viewer.internal.layout7;

import java.awt.geom.Point2D;

/**
 * The size of a page in points.
 */
public class WordsPageInfo extends ObjectBounds
{
    WordsPageInfo(final float width, final float height)
    {
        super(width, height);
    }

    /**
     * Gets the page size in points.
     */
    public Point2D.Float getSizeInPoints()
    {
        return new Point2D.Float(this.size.x, this.size.y);
    }
}
