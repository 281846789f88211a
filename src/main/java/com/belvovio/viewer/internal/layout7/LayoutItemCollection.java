/*
 * Holds style settings keyed by level and lets callers treat every slot of the owning chart
 * context as present. With a context, the slot count is the sum over every series in every group
 * of its element count plus one. getOrCreate and the iterator make missing settings on demand.
 * reindexAfter shifts stored levels upward around a given series, using computeSpan to place that
 * series among all series and elements. withContext copies the settings for another owner.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.PrCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class LayoutItemCollection implements java.lang.Iterable<StyleSettings> {
    private PrCache<StyleSettings> items = new PrCache<StyleSettings>();
    private ChartContext context;

    LayoutItemCollection(ChartContext owner) {
        context = owner;
    }

    @Override
    public Iterator<StyleSettings> iterator()
    {
        return new ItemIterator(this);
    }

    final LayoutItemCollection withContext(ChartContext owner)
    {
        LayoutItemCollection coll = new LayoutItemCollection(owner);

        if (items.getCount() == 0) {
            return coll;
        }

        for (StyleSettings item : items.values()) {
            // Copies go straight into the map, so setOwner is not called on them as put would do.
            coll.items.add(item.getLevel(), item.copy());
        }

        return coll;
    }

    /**
     * Replaces any entry at the same level and binds the settings to this collection's context.
     */
    final void put(StyleSettings settings) {
        items.set(settings.getLevel(), settings);
        settings.setOwner(context);
    }

    final StyleSettings getAt(int index) {
        return items.get(index);
    }

    final void clear() {
        items.clear();
    }

    /**
     * Example: series with 2, 3 and 1 elements, with s the second, give start 1 and end 5, so
     * endIndex 4 and shift 3. Level 4 moves to 8, level 2 moves to 3, and level 0 stays.
     */
    final void reindexAfter(Series series) {
        IndexRange range = computeSpan(series);

        int startIndex = range.getStart();
        int endIndex = range.getEnd() >= 0 ? range.getEnd() - 1 : -1;
        int shift = series.getElements().size();

        ArrayList itms = ListUtil.toArrayList(items.values());
        // Descending order moves the highest levels first, so each new key is already free when it
        // is taken, and lets the loop stop at the first level below startIndex.
        Collections.sort(itms, new PositionComparator(true));

        for (Iterator iter = itms.iterator(); iter.hasNext(); ) {
            StyleSettings item = (StyleSettings)iter.next();
            int index;

            if ((index = item.getLevel()) >= startIndex) {
                int newIndex = index + 1;

                if (endIndex >= 0 && index >= endIndex) {
                    newIndex += shift;
                }

                items.remove(index);
                item.setLevel(newIndex);
                items.add(newIndex, item);
            } else {
                break;
            }
        }
    }

    /**
     * Walks every series in order, with ld counting series and dd counting elements seen before
     * the match. So start is the series' position and end is its element offset. After the loop ld
     * is the total series count, which is added to end; end becomes -1 when s has no elements.
     */
    private IndexRange computeSpan(Series s) {
        IndexRange range = new IndexRange();

        int ld = 0;
        int dd = 0;

        Iterator iter = context.getModel().getGroups().iterator();

        while (iter.hasNext()) {
            MathNode2 ctg = (MathNode2)iter.next();

            for (Series ser : ctg.getRows()) {
                if (ser == s) {
                    range.setStart(ld);
                    range.setEnd(dd);
                }

                ld++;
                dd += ser.getElements().size();
            }
        }

        range.setEnd(s.getElements().size() > 0 ? range.getEnd() + ld : -1);
        return range;
    }

    /**
     * Without a context, only stored entries are counted. Example: series with 3 and 0 elements
     * give 4 + 1 = 5.
     */
    public int getCount()
    {
        if (context == null) {
            return items.getCount();
        }

        int accum = 0;

        Iterator iter = context.getModel().getGroups().iterator();

        while (iter.hasNext()) {
            MathNode2 group = (MathNode2)iter.next();

            for (Series series : group.getRows()) {
                accum += series.getElements().size() + 1;
            }
        }

        return accum;
    }

    /**
     * Throws IllegalArgumentException for indexes outside 0 to getCount() - 1.
     */
    public StyleSettings getOrCreate(int index)
    {
        if (index >= 0 && index < getCount()) {
            if (!items.containsKey(index)) {
                StyleSettings styleSettings = new StyleSettings();
                styleSettings.setLevel(index);
                put(styleSettings);
            }
            return items.get(index);
        }

        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
    }

    final Iterable<StyleSettings> iterateItems() {
        return items.values();
    }

    /**
     * The count is fixed at construction and hasNext advances the position, so hasNext must be
     * called exactly once before each next. next creates missing settings through getOrCreate.
     */
    static final class ItemIterator implements java.util.Iterator {
        private LayoutItemCollection owner;
        private int count;
        private int position = -1;

        ItemIterator(LayoutItemCollection owner) {
            this.owner = owner;
            count = owner.getCount();
        }

        @Override
        public final boolean hasNext() {
            ++position;

            if (position < count) {
                return true;
            }

            return false;
        }

        private StyleSettings currentItem() {
            return owner.getOrCreate(position);
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return currentItem();
        }
    }

    static final class PositionComparator implements java.util.Comparator {
        private boolean descending;

        PositionComparator(boolean desc) {
            descending = desc;
        }

        /**
         * Nulls sort before items in ascending order and after them in descending order.
         */
        private int comparePositions(StyleSettings item1, StyleSettings item2) {
            // -1 reverses the order when descending
            int scale = descending ? -1 : 1;

            if (item1 == null) {
                return item2 == null ? 0 : -scale;
            }

            if (item2 == null) {
                return scale;
            }

            return scale * ArchiveUtil.compare(item1.getLevel(), item2.getLevel());
        }

        @Override
        public final int compare(Object x, Object y) {
            return comparePositions((StyleSettings)x, (StyleSettings)y);
        }
    }

    /**
     * Both bounds start at -1, and start keeps that value when the series is not found.
     */
    static final class IndexRange {
        private int start;
        private int end;

        IndexRange() {
            start = end = -1;
        }

        final int getStart() {
            return start;
        }

        final void setStart(int value) {
            start = value;
        }

        final int getEnd() {
            return end;
        }

        final void setEnd(int value) {
            end = value;
        }
    }
}
