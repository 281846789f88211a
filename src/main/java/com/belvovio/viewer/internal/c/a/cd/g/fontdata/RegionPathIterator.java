/*
 * Presents a region's outline as one path by chaining the path iterators of its rectangles in
 * array order, each under the same transform. The iterator for a rectangle is created only when
 * iteration reaches it, and index tracks which rectangle is active.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontdata;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

// Walks the outlines of the region's rectangles one after another
public final class RegionPathIterator implements PathIterator
{
    private RectangleRegion           region;
    private AffineTransform           transform;
    /**
     * Position in region.rectangles; it starts at 0, so the constructor opens the first
     * rectangle's iterator when one exists.
     */
    private int                       index;

    private PathIterator              subIter;

	public RegionPathIterator(RectangleRegion region, AffineTransform tr)
    {
        this.region = region;
        this.transform = tr;

        if (index < this.region.rectangles.length)
        {
            subIter = this.region.rectangles[index].getPathIterator(transform);
        }
    }

	@Override
    public int getWindingRule()
    {
        // Rectangle outlines all wind the same way, so under non-zero winding, rectangles that
        // overlap fill as a union.
        return (PathIterator.WIND_NON_ZERO);
    }

	@Override
    public boolean isDone()
    {
        if (index >= region.rectangles.length)
        {
            return true;
        }

        if (!subIter.isDone())
        {
            return false;
        }

        // Once the current rectangle is finished, iteration ends only if no later rectangle
        // remains.
        if (index + 1 >= region.rectangles.length)
        {
            return true;
        }

        return false;
    }

	@Override
    public void next()
    {
        if (index >= region.rectangles.length)
        {
            return;
        }

        subIter.next();

        // Switches to the next rectangle as soon as the current one runs out, so currentSegment
        // reads from that rectangle's iterator next.
        if (subIter.isDone())
        {
            index++;

            if (index < region.rectangles.length)
            {
                subIter = region.rectangles[index].getPathIterator(transform);
            }
        }
    }

	@Override
    public int currentSegment(float[] coords)
    {
        return (subIter.currentSegment(coords));
    }

	@Override
    public int currentSegment(double[] coords)
    {
        return (subIter.currentSegment(coords));
    }

}
