/*
 * Holds a run of LayerGeometry items that line wrapping moves as one unit. The constructor caches
 * the run's full width, its width without trailing spaces and a digit count. LineWrapper tests the
 * fit with getLength, advances its line width with getWidth, and uses splitToFit and mergeSegments
 * to divide an oversized segment and to flatten segments back into item lists. The cached values
 * are computed once, so later changes to the item list are not reflected in them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.drawing.core.reflection2.Disposable;

import java.util.Iterator;

// Сегментом называют цепочку пробелов и непробелов
// Цепочка непробелов заканчивается на пробеле
// Segment - это атомарная еденица, которую можно перенести на следующую строку
public class Segment {

    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> items;
    /**
     * Position of the first item. LineWrapper sets it to the index in its list, and splitToFit
     * sets it for each remainder.
     */
    private int startIndex;
    /**
     * False means the run must stay whole; splitToFit then returns it unchanged.
     */
    private boolean wrapped;

    private float width;
    private int length;
    private int digits;

    public Segment(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> list, int from, boolean wrapped) {
        items = list;
        startIndex = from;
        this.wrapped = wrapped;

        width = computeWidth();
        length = computeTrimmedLength();
        digits = computeDigits();
    }

    @Override
    public String toString() {
        // Joins the text of all items in order.
        String ret = com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.empty;
        for (int i = 0; i < items.size(); i++) {
            ret = com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.concat(ret, items.get_Item(i).getText());
        }
        return ret;
    }

    public final float getWidth() {
        return this.width;
    }

    public final int getLength() {
        return this.length;
    }

    /**
     * Concatenates the items of all given segments, in order, into one new list.
     */
    public static com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> mergeSegments(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Segment> segments) {
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> list = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        Iterator<Segment> iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                list.addRange(iterator.next().items);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return list;
    }

    /**
     * Example: item widths 4, 4, 4 with a limit of 10 reach a total of 12 at i = 2. The first two
     * items become one piece, and the remaining single item is returned as is. The result is
     * [4+4], [4].
     */
    public static com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Segment> splitToFit(Segment segment, Size2 size2) {
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> list = LabelSize.copyOf(segment.items);
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Segment> result = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();

        // A single item, or a segment not marked wrapped, cannot be divided.
        if (segment.items.size() <= 1 || !segment.wrapped) {
            result.addItem(segment);
            return result;
        }

        float total = 0;
        int i = 0;

        while (i < list.size()) {
            int pos = segment.startIndex + i;
            total += list.get_Item(i).getWidth();

            // The i != 0 check keeps at least one item in each piece, so the recursion always
            // shrinks the list, even when one item alone is wider than the limit.
            if (total > size2.getWidth() && i != 0) {
                Segment s1 = new Segment(list.getRange(0, i), 0, true);
                list.removeRange(0, i);
                // The remainder starts at pos, its first item's position, and is split again
                // recursively.
                com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Segment> splitted = splitToFit(new Segment(list, pos, true), size2);

                result.addItem(s1);
                result.addRange(splitted);
                return result;
            } else {
                i++;
            }
        }

        // If the total never exceeds the limit, the segment is returned whole.
        result.addItem(segment);
        return result;
    }

    private int computeDigits() {
        double digits = 0;
        Iterator<LayerGeometry> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                digits += iterator.next().getDigits();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The summed digit values are passed through TypeHelper.ceilToInt, and one is added to the
        // result.
        return TypeHelper.ceilToInt(digits) + 1;
    }

    /**
     * Sum of the widths of all items, including spaces.
     */
    private float computeWidth() {
        float width = 0;
        Iterator<LayerGeometry> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                width += iterator.next().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return width;
    }

    /**
     * Walks backward, skipping trailing spaces until the first non-space; after that every item
     * counts, inner spaces included. For example, with unit widths, "ab  " gives 2 and "a b "
     * gives 3.
     */
    private int computeTrimmedLength() {
        int length = 0;
        boolean isSpace = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            LayerGeometry e = items.get_Item(i);
            if (LabelSize.isSpace(e) && !isSpace)
                continue;
            else {
                length += e.getWidth();
                isSpace = true;
            }
        }
        return length;
    }
}
