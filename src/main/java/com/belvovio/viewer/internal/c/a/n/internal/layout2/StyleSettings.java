/*
 * Holds parallel style arrays, and flags alone decides emptiness: the object counts as empty
 * whenever flags is null, whatever the other arrays hold. It supports a flag-bit query, a copy
 * with fresh arrays, and a reset that drops every array.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;

public class StyleSettings implements DeepCloneable
{
    Float[] widths;
    Float[] heights;
    Float[] offsets;
    Dimensions[] dimensions;
    Byte[] flags;
    NodeHolder[] segments;

    public boolean isEmpty()
    {
        return flags == null;
    }

    public boolean hasBit16()
    {
        if (isEmpty())
        {
            return false;
        }
        // Each Byte is unboxed and widened to int, so a null element would throw. Any element with
        // bit 16 set returns true; for example, flags 3 and 18 give true because 18 includes 16.
        for (final int flag : flags)
        {
            if ((flag & 16) == 16)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object deepClone()
    {
        StyleSettings result = new StyleSettings();
        // Array clone is shallow, so the copy has new arrays but shares the same Float, Byte,
        // Dimensions and NodeHolder elements.
        result.flags = flags == null ? null : flags.clone();
        result.widths = widths == null ? null : widths.clone();
        result.heights = heights == null ? null : heights.clone();
        result.offsets = offsets == null ? null : offsets.clone();
        result.dimensions = dimensions == null ? null : dimensions.clone();
        result.segments = segments == null ? null : segments.clone();
        return result;
    }

    void reset()
    {
        flags = null;
        widths = null;
        heights = null;
        offsets = null;
        dimensions = null;
        segments = null;
    }

    /**
     * Defaults to 1 by 1 with offset 0, and offset has no accessor.
     */
    public static class Dimensions
    {
        private int width = 1;
        private int height = 1;
        private int offset = 0;

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }
    }
}
