/*
 * Holds a list of entries, each pairing a shape with a transform, and on first request merges them
 * into one combined glyph outline that becomes this shape's source. getSource first totals the
 * flag and point counts of every entry's outline and allocates the combined arrays once. It then
 * copies each entry's points through that entry's transform and shifts the entry's contour ends
 * past the points already placed. The merge runs at most once, under a lock, and a volatile flag
 * lets later calls skip the lock.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class CompositeGeometry extends ShapeState
{
    private GeometryEntryList entries;

    public GeometryEntryList getEntries()
    {
        return entries;
    }

    /**
     * Read outside the lock in getSource; it is volatile so a thread that sees true also sees the
     * combined outline assigned before it.
     */
    private volatile boolean merged = false;
    private Object mergeLock;

    CompositeGeometry()
    {
        this.mergeLock = new Object();
        this.entries = new GeometryEntryList();
    }

    /**
     * Builds a plain ShapeState, not a CompositeGeometry, that holds the same element references
     * and copies the cached extents, bounds, z-order and translation; the entries list is not
     * carried over.
     */
    ShapeState copy()
    {
        ShapeState copy = new ShapeState();

        for (GraphicElement ge : getItems().getElements())
        {
            copy.getItems().getElements().add(ge);
        }

        copy.setCachedMinX(getCachedMinX());
        copy.setCachedMaxY(getCachedMaxY());
        copy.setBounds(getBounds());
        copy.setZOrder(getZOrder());
        copy.setTranslateX(getTranslateX());
        copy.setTranslateY(getTranslateY());
        return copy;
    }

    // Lazily combines the transformed outlines of all entries into a single outline
    @Override
    ShapeSource getSource()
    {
        if (!merged)
        {
            synchronized (mergeLock)
            {
                if (!merged)
                {
                    // These totals size the combined arrays; negative counts are treated as zero
                    // so one entry cannot make an array size negative.
                    int flags = 0;
                    int points = 0;

                    for (GeometryEntry entry : getEntries())
                    {
                        flags += Math.max(0, ((GlyphOutline) entry.getGeometry().getSource()).flagCount);
                        points += Math.max(0, ((GlyphOutline) entry.getGeometry()
                                .getSource()).pointCount);
                    }

                    GlyphOutline combined = GlyphOutline.createNew();
                    combined.xCoords = new double[flags];
                    combined.yCoords = new double[flags];
                    combined.flags = new byte[flags];
                    combined.xIsShort = new boolean[flags];
                    combined.yIsShort = new boolean[flags];
                    combined.contourEnds = new int[points];

                    for (GeometryEntry entry : getEntries())
                    {
                        GlyphTable transform = entry.getTransform();

                        GlyphOutline source = (GlyphOutline) entry.getGeometry()
                                .getSource();

                        int flagCount = Math.max(0, source.flagCount);
                        int pointCount = Math.max(0, source.pointCount);
                        // Copies no more points than the shortest per-point array holds, so a
                        // source whose arrays are shorter than its flagCount is cut short instead
                        // of read past its end.
                        int copied = flagCount == 0 ? 0 : Math.min(flagCount,
                                Math.min(Math.min(source.xCoords.length, source.yCoords.length),
                                        Math.min(source.flags.length,
                                                Math.min(source.xIsShort.length, source.yIsShort.length))));

                        for (int i = 0; i < copied; i++)
                        {
                            double transformedX = 0;
                            double transformedY = 0;

                            double[] outX = new double[] { 0 };
                            double[] outY = new double[] { 0 };
                            transform.transformPoint(source.xCoords[i],
                                    source.yCoords[i], outX, outY);
                            transformedX = outX[0];
                            transformedY = outY[0];
                            // Writes are offset by the points already merged, because
                            // combined.flagCount only advances once this entry is finished.
                            combined.xCoords[i + combined.flagCount] = transformedX;
                            combined.yCoords[i + combined.flagCount] = transformedY;
                            combined.flags[i + combined.flagCount] = source.flags[i];
                            combined.xIsShort[i + combined.flagCount] = source.xIsShort[i];
                            combined.yIsShort[i + combined.flagCount] = source.yIsShort[i];
                        }

                        int contours = Math.min(pointCount, Array2
                                .wrap(source.contourEnds).getLength());

                        for (int i = 0; i < contours; i++)
                        {
                            // Contour ends become absolute within the merged outline: if the first
                            // entry had 10 points, a second entry's end 4 becomes 14. The mask
                            // reads the stored end as an unsigned 16-bit value.
                            combined.contourEnds[i + combined.pointCount] = combined.flagCount + (source.contourEnds[i] & 0xFFFF);
                        }

                        combined.flagCount += flagCount;
                        combined.pointCount += pointCount;
                    }

                    // Assigned before merged is set, so a reader that sees merged as true finds
                    // the finished outline.
                    this.source = combined;
                    this.merged = true;
                }
            }
        }

        return source;
    }

    @Override
    void setSource(ShapeSource value)
    {
        // Leaves merged untouched: a value set before the first getSource call is replaced by the
        // merge, and a value set after it is returned as is.
        source = value;
    }

    @Override
    ShapeState createInstance()
    {
        return new CompositeGeometry();
    }

    @Override
    public Object clone()
    {
        CompositeGeometry copy = ((CompositeGeometry) (super.clone()));

        for (GeometryEntry entry : entries)
        {
            copy.entries.add(entry);
        }

        copy.merged = merged;
        return copy;
    }
}
