/*
 * Breaks a sequence of LayerGeometry items into lines that fit a given width. wrapLines first cuts
 * the items into Segment runs in splitSegments, ending a run after a breakable space and its
 * following spaces, or at a layer boundary where breaking is restricted. arrangeLines then packs
 * the segments greedily into lines and splits any segment that cannot fit on a line by itself.
 * Break rules come from pageLookup at positions formed by adding offset to each item index. Each
 * returned line is a flat list of the original items.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.drawing.core.reflection2.Disposable;

import java.util.Iterator;
import java.util.List;

public class LineWrapper {

    /**
     * Items to wrap; splitSegments copies them before cutting, so this list itself is not changed.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> items;
    private PageLookup pageLookup;
    /**
     * Added to every item index before pageLookup is queried, mapping this list into the lookup's
     * positions.
     */
    private int offset;

    /**
     * Uses an offset of 0, so item indexes are passed to pageLookup unchanged.
     */
    public LineWrapper(List<LayerGeometry> list, PageLookup pageItem2) {
        this(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList.fromJava(list), pageItem2, 0);
    }

    public LineWrapper(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> list, PageLookup pageItem2, int i) {
        items = list;
        pageLookup = pageItem2;
        offset = i;
    }

    /**
     * The i argument is width already taken on the first line. A width of zero or less skips
     * segmenting and returns all items as a single line, without asking pageLookup anything.
     */
    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry>> wrapLines(Size2 size, int i) {
        if (size.getWidth() <= 0) {
            com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry>> itemList0 = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
            com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> itemList1 = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
            itemList1.addAll(items);
            itemList0.addItem(itemList1);
            return itemList0;
        }
        return arrangeLines(splitSegments(items), size.copy(), i);
    }

    /**
     * Example with no layers, where every break is allowed: for "ab  c", index 2 is a space,
     * countSpaceRun finds one more space, and "ab  " becomes a wrapped segment with start set to
     * 4. The trailing "c" is then added as a final segment.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Segment> splitSegments(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> source) {
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> list = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        list.addAll(source);
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Segment> itemList = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        int start = 0;
        for (int i = 0; i < list.size(); ++i) {
            // Indexes already taken in by a space run are skipped until i reaches the new start.
            if (i >= start) {
                int pos = offset + i;

                // A breakable space ends the segment, and the spaces after it stay attached, so a
                // line never begins with them.
                if (LabelSize.isSpace(list.get_Item(i)) && isBreakAllowed(pos)) {
                    int cntSpaces = countSpaceRun(list, i + 1);
                    com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> leftPart = list.getRange(start, i - start + cntSpaces + 1);
                    itemList.addItem(new Segment(leftPart, start, true));

                    start = i + 1 + cntSpaces;
                } else if (isBreakAllowed(pos) && isBreakAllowed(pos + 1) || !isBoundary(pos)) {
                    continue;
                } else {
                    // A segment cut at such a boundary is marked not wrapped, so splitToFit will
                    // never divide it.
                    com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> leftPart = list.getRange(start, i - start + 1);
                    itemList.addItem(new Segment(leftPart, start, false));
                    start = i + 1;
                }
            }
        }

        // Leftover items form the last segment, which is wrapped only if the final position allows
        // a break.
        if (list.size() - start > 0) {
            com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> leftPart = list.getRange(start, list.size() - start);
            itemList.addItem(new Segment(leftPart, start, isBreakAllowed(offset + list.size() - 1)));
        }

        return itemList;
    }

    /**
     * Packs segments greedily, starting with i as the width already used. Each line is merged back
     * into one item list.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry>> arrangeLines(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Segment> segments, Size2 size, int i) {
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry>> itemList = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
        float cntWidth = i;
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Segment> line = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();

        Iterator<Segment> iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                Segment segment = iterator.next();
                // The fit test uses the length without trailing spaces, but the running total
                // grows by the full width, so trailing spaces may extend past the limit.
                if (cntWidth + segment.getLength() <= size.getWidth()) {
                    cntWidth += segment.getWidth();
                    line.addItem(segment);
                } else {
                    // When the segment does not fit, the current line is closed and the segment
                    // starts a new one.
                    if (line.size() > 0) {
                        itemList.addItem(Segment.mergeSegments(line));
                        cntWidth = 0;
                        line.clear();

                        cntWidth += segment.getWidth();
                        line.addItem(segment);

                        // If the segment is still too wide on its own line, control falls through
                        // to splitting it.
                        if (cntWidth <= size.getWidth()) {
                            continue;
                        }
                    }
                    // Так как строка не вмещается, то нужно разделить ее
                    Iterator<Segment> pieces = Segment.splitToFit(segment, size).iterator();
                    // Each piece returned by splitToFit becomes a line of its own.
                    try {
                        while (pieces.hasNext()) {
                            Segment seg = pieces.next();
                            com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Segment> l = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList();
                            l.addItem(seg);

                            com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> m = Segment.mergeSegments(l);
                            itemList.addItem(m);
                        }
                    } finally {
                        // Iterators that implement Disposable are released even when an exception
                        // occurs.
                        if (TypeHelper.isInstanceOf(pieces, Disposable.class)) {
                            ((Disposable) pieces).dispose();
                        }
                    }

                    // Clearing here also drops the segment added above, since its pieces have
                    // already been emitted. The next segment therefore starts a fresh line.
                    cntWidth = 0;
                    line.clear();
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Emits the last, partly filled line.
        if (line.size() > 0) {
            itemList.addItem(Segment.mergeSegments(line));
            line.clear();
        }

        return itemList;
    }

    /**
     * Counts consecutive space items from start. For example, in "a  b" starting at 1 it returns
     * 2, and a run that reaches the end counts up to the list size.
     */
    private int countSpaceRun(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<LayerGeometry> list, int start) {
        for (int j = start; j < list.size(); ++j) {
            if (!LabelSize.isSpace(list.get_Item(j))) {
                return j - start;
            }
        }
        return list.size() - start;
    }

    /**
     * A position with no layer allows breaking. Otherwise the layer's non-breaking flag decides.
     */
    private boolean isBreakAllowed(int pos) {
        if (pageLookup.getLayerAt(pos) == null)
            return true;

        return !pageLookup.getLayerAt(pos).isNonBreaking();
    }

    /**
     * True when pos and pos + 1 fall into different layers according to pageLookup.
     */
    private boolean isBoundary(int pos) {
        return pageLookup.findLayerIndex(pos) != pageLookup.findLayerIndex(pos + 1);
    }
}
