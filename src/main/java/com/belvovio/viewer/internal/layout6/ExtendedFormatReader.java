/*
 * Builds the seven styles of a layout segment from a fixed-layout property block and stores them
 * on the segment. Subclasses set where the block starts through getStartOffset. readStyles does
 * nothing when the bytes from there up to 419 are all zero. Otherwise it reads one 60-byte slot
 * per style and replaces the segment's items with the resulting list.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

abstract class ExtendedFormatReader
{

    protected abstract int getStartOffset();

    /**
     * Returns a copy of the context region with this index if one exists. Otherwise it returns a
     * new region that is not added to the context, and gives it defaults unless the id is 1 or 7.
     */
    private static Region findOrCreateStyle(Context segmentBuffer, int id)
    {
        Iterator iterator = segmentBuffer.getRegions().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Region s = (Region) iterator.next();
                if (s.getIndex() == id)
                {
                    return s.copy();
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
            {
                ((CloseableIterator) iterator).dispose();
            }
        }

        Region newStyle = new Region(id);
        if (id != 1 && id != 7)
        {
            Region.addDefaults(newStyle);
        }

        return newStyle;
    }

    private boolean isEmpty(ByteSlice2 props)
    {
        boolean empty = true;
        for (int i = getStartOffset(); i < 420; i++)
        {
            if (((int) props.byteAt(i) & 0xFF) != 0)
            {
                empty = false;
                break;
            }
        }
        return empty;
    }

    public final void readStyles(LayoutNode2 segment, ByteSlice2 props, Context segmentBuffer)
    {
        if (isEmpty(props.copy()))
        {
            return;
        }

        VersionedList<Region> list = new VersionedList<Region>(8);

        for (int j = 0; j < 7; j++)
        {
            int offset = getStartOffset() + (j * 12 * 5);
            int styleId = PathTables.getDirections()[j];
            int key = (BinaryDates.readInt16(props.copy(),
                    offset)) & 0xFFFF;

            // Key 1 means the style is taken from the context, and only a root segment gets it.
            // Other segments leave that slot out of the list.
            if (key == 1)
            {
                if (segment.isRoot())
                {
                    list.addItem(findOrCreateStyle(segmentBuffer, styleId));
                }
                continue;
            }

            Region style = new Region(styleId);
            int count = (BinaryDates.readInt16(props
                    .copy(), offset + 2)) & 0xFFFF;
            // A count of zero still adds the style, but as disabled.
            style.setEnabled(count != 0);
            for (int i = 0; i < count; i++)
            {
                // Range i reads its start at slot offset + 2i + 8 and its duration at offset + 4i
                // + 20, so i = 1 reads 10 and 24.
                DateValue start = BinaryDates
                        .readDate(props
                                .copy(), offset + 2 * i + 8).copy();
                DateValue end = DateValue.add(start,
                        BinaryDates.readTimeSpan(props
                                .copy(), offset + 4 * i + 18 + 2)).copy();
                TimeRange range = new TimeRange(start.copy(), end.copy());
                style.getRanges().add(range);
            }
            list.addItem(style);
        }

        segment.setItems(new RegionList(list));
    }

}
