/*
 * Holds a region as a bounding rectangle plus a list of rectangles. The list is filled from a
 * 16-bit record by parseRegions or from a 32-bit record by parseRegionList. Each parse clears the
 * list first, so it replaces earlier content. As a Cursor, getLimit returns the value last given
 * to setPosition.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

public class RegionState implements Cursor
{

    /**
     * Set only by setPosition and returned by getLimit.
     */
    private int order;
    private FloatRectangle bounds = FloatRectangle.Empty.copy();
    private VersionedList<FloatRectangle> regions = new VersionedList<FloatRectangle>();

    /**
     * After skipping header words, reads the scan count and the bounds in bottom, right, top, left
     * order; each scan holds a word count, top, bottom, count / 2 left-right pairs and a trailing
     * word, so a scan with count 4 yields two rectangles sharing its top and bottom.
     */
    public void parseRegions(DataReader reader)
    {
        reader.readInt16();
        reader.readInt16();
        reader.readInt32();
        reader.readInt16();
        // A zero or negative count leaves the region with no rectangles, since the loop does not
        // run.
        short rectCount = (short) ((reader.readInt16()));
        reader.readInt16();

        reader.readColorRgba().copyTo(bounds);

        this.regions.clear();

        for (int ri = 0; ri < rectCount; ri++)
        {
            int width = reader.readUInt16() & 0xFFFF;
            int top = reader.readUInt16() & 0xFFFF;
            int bottom = reader.readUInt16() & 0xFFFF;

            for (int ci = 0; ci < width / 2; ci++)
            {
                int left = reader.readUInt16() & 0xFFFF;
                int right = reader.readUInt16() & 0xFFFF;
                // right - left and bottom - top become the rectangle's width and height.
                regions.addItem(new FloatRectangle(left, top, right - left, bottom - top));
            }

            reader.readUInt16();
        }
    }

    /**
     * Skips two 32-bit values, reads the count, skips one more, then reads the bounds and each
     * rectangle as 32-bit left, top, right, bottom values.
     */
    public void parseRegionList(PayloadReader record)
    {
        record.readInt32();
        record.readInt32();
        int rectangleCount = record.readInt32();
        record.readInt32();
        record.readColor().copyTo(bounds);
        this.regions.clear();
        for (int i = 0; i < rectangleCount; i++)
        {
            this.regions.addItem(record.readColor().copy());
        }
    }

    @Override
    public int getPosition()
    {
        // Constant, unaffected by setPosition.
        return 4;
    }

    @Override
    public int getLimit()
    {
        return order;
    }

    @Override
    public void setPosition(int position)
    {
        order = position;
    }

    /**
     * Returns the field itself, so changes made by a caller alter this region.
     */
    FloatRectangle getBounds()
    {
        return bounds;
    }

    VersionedList<FloatRectangle> getRegions()
    {
        return regions;
    }
}
