/*
 * Rebuilds a tree of LineGroup containers in place by moving, wrapping and unwrapping child
 * elements according to geometric tests from LayoutRules and the group's spatial queries
 * (findAboveAll, findBelowNearest, hitTestRect, collectHits). Every move follows one pattern: the
 * element is added to its new container and the old ItemReference is emptied with clearElement, or
 * the reference is pointed at a new element with setElement. mergeShapes and mergeGroups first
 * recurse into fixed child LineGroups, then repeat their merge steps on the group itself until a
 * pass changes nothing. They call layoutChildren after each changing pass, and afterwards run
 * absorbGroups and mergeNestedContainers once. The SortedItemCollection passed along holds
 * references that the loops skip and that are also appended to the candidate lists. simplify
 * separately chains ElementGrouper passes, handing each result on through a one-element array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutrules.LayoutRules;

import java.util.LinkedList;
import java.util.List;

public class PathMerger {
    /**
     * Starts the recursion with an empty collection of references to skip.
     */
    public static void mergeShapes(LineGroup group) {
        mergeShapes(group, new SortedItemCollection());
    }

    /**
     * Works bottom-up: fixed child LineGroups are processed first, each through the one-argument
     * overload and so with its own empty skip collection. A null group returns at once, and the
     * merge loop runs only when the group itself is fixed.
     */
    public static void mergeShapes(LineGroup group, SortedItemCollection seen) {
        if (group == null)
            return;

        for (ItemReference e : group) {
            if (seen.contains(e) || !e.getElement().isFixed())
                continue;

            if (e.getElement() instanceof LineGroup)
                mergeShapes((LineGroup) e.getElement());
        }

        if (group.isFixed())
            mergeGroupsInternal(group, seen);
    }

    /**
     * A lighter variant of mergeShapes: the repeated pass runs only mergeNearby with its
     * width-ratio test on, followed by the same two single passes.
     */
    public static void mergeGroups(LineGroup group) {
        if (group == null)
            return;

        SortedItemCollection seen = new SortedItemCollection();

        for (ItemReference e : group) {
            if (seen.contains(e) || !e.getElement().isFixed())
                continue;

            if (e.getElement() instanceof LineGroup)
                mergeGroups((LineGroup) e.getElement());
        }

        if (group.isFixed()) {
            boolean modified = false;

            // Repeats until mergeNearby reports no change; layoutChildren refreshes positions so
            // the next pass's spatial queries see the moved elements.
            do {
                modified = false;

                modified |= mergeNearby(group, seen, true);

                if (modified)
                    group.layoutChildren();

            } while (modified);

            absorbGroups(group, seen);

            mergeNestedContainers(group, seen);
        }
    }

    /**
     * Walks up the parent chain and returns the first LineGroup, which may be the element itself.
     * found[0] works as an out parameter: it is true when a LineGroup was reached and false when
     * the chain ended at null.
     */
    public static LayoutElement findContainer(LayoutElement element, boolean[] found) {
        if (element == null) {
            found[0] = false;
            return null;
        }

        if (element instanceof LineGroup) {
            found[0] = true;
            return element;
        }

        return findContainer(element.getParent(), found);
    }

    /**
     * Mirrors the group as an ElementSeries in which each nested LineGroup becomes a nested
     * ElementSeries; other elements are added as the same instances, not copies. A null group
     * yields null.
     */
    public static ElementSeries copyTree(LineGroup group) {
        if (group == null)
            return null;

        ElementSeries result = new ElementSeries();

        for (ItemReference e : group) {
            if (e.getElement() instanceof LineGroup)
                result.add((LayoutElement) copyTree((LineGroup) e.getElement()));
            else
                result.add(e.getElement());
        }

        return result;
    }

    /**
     * Because |= does not short-circuit, all six steps run on every pass, even after an earlier
     * step has already changed something. The loop ends only when a whole pass leaves the group
     * unchanged.
     */
    private static void mergeGroupsInternal(LineGroup group, SortedItemCollection seen) {
        boolean modified = false;
        do {
            modified = false;

            modified |= flattenGroups(group, seen);

            modified |= mergeNearby(group, seen, false);

            modified |= unwrapSingle(group, seen);

            modified |= joinPaths(group, seen);

            modified |= joinSegments(group, seen);

            modified |= attachEndpoints(group, seen);

            if (modified)
                group.layoutChildren();

        } while (modified);

        // These two run once after the loop and their changes are not tracked, so they cannot
        // trigger another pass.
        absorbGroups(group, seen);

        mergeNestedContainers(group, seen);
    }

    /**
     * For each fixed ElementGroup child that is not a LineGroup, looks for exactly one fixed
     * element above it that is neither a LineGroup nor a TextLine, and moves that element into the
     * child if every test below passes. group2 switches on the width-ratio test.
     */
    private static boolean mergeNearby(LineGroup group, SortedItemCollection seen, boolean group2) {
        boolean result = false;

        for (ItemReference e : group) {
            if (seen.contains(e) || e.getElement() instanceof LineGroup || !e.getElement().isFixed())
                continue;

            ElementGroup s = e.getElement() instanceof ElementGroup ? (ElementGroup) e.getElement() : null;
            if (s == null)
                continue;

            SortedItemCollection above = group.findAboveAll(e, ThreadContext.getInstance().getSettings().getTolerance(), 0f);
            if (above.size() == 1 && !(above.get(0).getElement() instanceof LineGroup) && !(above.get(0).getElement() instanceof TextLine) && above.get(0).getElement().isFixed()) {
                // Skips the pair when the above element's spacing value exceeds this element's
                // bottom by more than 10 units.
                if (above.toLayout().getSpacing() - s.getBounds().getBottom() > 10.0f)
                    continue;

                // Hit-tests the rectangle spanning both elements; a third hit means something else
                // lies between them, so the pair is left alone.
                SortedItemCollection sorted = group.hitTestRect(Rectangle2.union(s.getBounds().normalize(), above.get(0).getElement().getBounds().normalize()).normalize());
                if (sorted.size() > 2)
                    continue;

                float greaterWidth = MathHelper.max(sorted.get(0).getElement().getBounds().getWidth(), sorted.get(1).getElement().getBounds().getWidth());
                float lesserWidth = MathHelper.min(sorted.get(0).getElement().getBounds().getWidth(), sorted.get(1).getElement().getBounds().getWidth());
                // Example: widths 100 and 30 give 3.33, which fails the test and skips; widths 100
                // and 50 give 2 and pass. A zero lesser width yields infinity or NaN, and both are
                // skipped because the comparison is negated.
                if (group2 && !(greaterWidth / lesserWidth < 2.5))
                    continue;

                SortedItemCollection below = group.findBelowAll(e, ThreadContext.getInstance().getSettings().getTolerance(), 0f);
                // Skips when an element below starts within 1 unit of this element's top while
                // this element's top is at least 10 units from the above element's top.
                if (below.size() > 0 && Math.abs(below.get(0).getElement().getBounds().getTop() - e.getElement().getBounds().getTop()) < 1.0f && e.getElement().getBounds().getTop() - above.get(0).getElement().getBounds().getTop() >= 10.0f)
                    continue;

                // Example: an above element 50 high over a 10-high element gives a ratio of 5 and
                // is skipped.
                if (above.get(0).getElement().getBounds().getHeight() / e.getElement().getBounds().getHeight() > 4)
                    continue;

                if (e.getElement() instanceof ElementSeries) {
                    ElementSeries l = (ElementSeries) e.getElement();
                    // A series of more than two items is not extended when its top is more than 10
                    // units from the above element's top.
                    if (l.countItems() > 2 && l.getBounds().getTop() - above.get(0).getElement().getBounds().getTop() > 10.0f)
                        continue;
                }

                // A bare TextLine cannot receive elements, so it is first replaced in its
                // reference by a series that holds it.
                if (s instanceof TextLine)
                    s = wrapInGroup(s, e, group);

                result = true;
                s.add(above.get(0).getElement());
                above.get(0).clearElement();
            }
        }

        return result;
    }

    // Replaces the referenced text line by a series that holds it, so that more elements can be added
    private static ElementGroup wrapInGroup(ElementGroup s, ItemReference e, LineGroup group) {
        ElementGroup text = s;
        ElementSeries lines = new ElementSeries();
        // The new series takes the group as its parent, so it stands where the text line stood.
        lines.setParent(group);
        lines.add((LayoutElement) text);
        e.setElement(lines);
        return (ElementGroup) e.getElement();
    }

    /**
     * Candidates come from nearest neighbours above and below in a vertical group, or from all
     * elements above and below in a horizontal one, with the group's height or width passed as the
     * search extent. At most one merge is done per reference, because the inner loop breaks at the
     * first success.
     */
    private static boolean joinPaths(LineGroup group, SortedItemCollection seen) {
        // Positions are refreshed first because the previous steps of the same pass may have moved
        // elements.
        group.layoutChildren();
        boolean result = false;

        for (ItemReference ref : group.collectHits(group.isVertical() ? 3 : 1, false)) {
            if (!ref.getElement().isFixed() || seen.contains(ref))
                continue;

            SortedItemCollection found;
            if (group.isVertical()) {
                found = group.findAboveNearest(ref, group.getBounds().getHeight(), 0f);
                found.appendAll(group.findBelowNearest(ref, group.getBounds().getHeight(), 0f));
            } else {
                found = group.findBelowAll(ref, 0f, group.getBounds().getWidth());
                found.appendAll(group.findAboveAll(ref, 0f, group.getBounds().getWidth()));
            }

            found.addAllFrom(seen);

            for (ItemReference j : found) {
                // Arguments are swapped: the candidate is the element that gets moved, and ref
                // must hold the LineGroup that receives it.
                if (!j.getElement().isFixed() || !mergePair(j, ref, group.isVertical()))
                    continue;

                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Moves i's element into j's LineGroup only when LayoutRules says the two are aligned along
     * the given direction; anything else returns false and changes nothing.
     */
    private static boolean mergePair(ItemReference i, ItemReference j, boolean vertical) {
        boolean result = false;

        if (j.getElement() instanceof LineGroup && (vertical ? LayoutRules.isVerticallyAligned(j.getElement(), i.getElement()) : LayoutRules.isHorizontallyAligned(j.getElement(), i.getElement()))) {
            ((LineGroup) j.getElement()).add(i.getElement());
            i.clearElement();
            result = true;
        }

        return result;
    }

    /**
     * Moves each fixed ElementSeries found nearest above a vertical LineGroup child into that
     * group. Changes are not reported to the caller.
     */
    private static void absorbGroups(LineGroup group, SortedItemCollection seen) {
        for (ItemReference ref : group.collectHits(1, false)) {
            if (seen.contains(ref) || !ref.getElement().isFixed())
                continue;

            SortedItemCollection nearby = group.findAboveNearest(ref, 0f, group.getBounds().getHeight());
            nearby.addAllFrom(seen);

            for (ItemReference j : nearby) {
                if (!j.getElement().isFixed())
                    continue;

                if (ref.getElement() instanceof LineGroup && j.getElement() instanceof ElementSeries) {
                    LineGroup l1 = (LineGroup) ref.getElement();
                    if (l1.isVertical()) {
                        l1.add(j.getElement());
                        j.clearElement();
                    }
                }
            }
        }
    }

    /**
     * When a vertical LineGroup has another vertical LineGroup below it, every child of the lower
     * group is moved into the upper one, one at a time, and then the lower group's reference is
     * cleared.
     */
    private static void mergeNestedContainers(LineGroup group, SortedItemCollection seen) {
        for (ItemReference ref : group.collectHits(3, false)) {
            if (seen.contains(ref) || !ref.getElement().isFixed())
                continue;

            SortedItemCollection below = group.findBelowNearest(ref, 0f, group.getBounds().getHeight());
            below.addAllFrom(seen);

            for (ItemReference j : below) {
                if (!j.getElement().isFixed())
                    continue;

                if (ref.getElement() instanceof LineGroup && j.getElement() instanceof LineGroup) {
                    LineGroup l1 = (LineGroup) ref.getElement();
                    LineGroup l2 = (LineGroup) j.getElement();

                    if (l1.isVertical() && l2.isVertical()) {
                        for (ItemReference k : l2) {
                            l1.add(k.getElement());
                            k.clearElement();
                        }

                        j.clearElement();
                    }
                }
            }
        }
    }

    /**
     * In a vertical group, two LineGroups are combined through mergeContainers. In a horizontal
     * group, two plain elements are combined through absorbPair when they share a row or pass
     * shouldJoin. Mixed pairs, and plain pairs in a vertical group, are left as they are.
     */
    private static boolean joinSegments(LineGroup group, SortedItemCollection seen) {
        boolean result = false;

        for (ItemReference ref : group.collectHits(group.isVertical() ? 3 : 1, false)) {
            if (seen.contains(ref) || !ref.getElement().isFixed())
                continue;

            SortedItemCollection found = group.isVertical()
                    ? group.findBelowNearest(ref, 0f, group.getBounds().getHeight())
                    : group.findAboveAll(ref, group.getBounds().getWidth(), 0f);

            found.addAllFrom(seen);

            for (ItemReference j : found) {
                if (!j.getElement().isFixed())
                    continue;

                // Reset for every candidate, so a LineGroup pair never also reaches absorbPair.
                boolean check = false;
                if (ref.getElement() instanceof LineGroup && j.getElement() instanceof LineGroup)
                    result |= mergeContainers(ref, j, group);

                else if (!(ref.getElement() instanceof LineGroup) && !(j.getElement() instanceof LineGroup) && !group.isVertical())
                    check = (LayoutRules.isSameRow(ref.getElement(), j.getElement()) || shouldJoin(ref.getElement(), j.getElement()));

                if (check) {
                    result |= absorbPair(ref, j);
                }
            }
        }

        return result;
    }

    /**
     * For each LineGroup child with exactly one ElementSeries above it, finds the first inner
     * element vertically aligned with that series. If that inner element is an ElementGroup, every
     * item of the series that LayoutRules.belongsTo assigns to it is moved into it.
     */
    private static boolean attachEndpoints(LineGroup group, SortedItemCollection seen) {
        boolean result = false;

        for (ItemReference ref : group) {
            if (seen.contains(ref) || !(ref.getElement() instanceof LineGroup))
                continue;

            ElementGroup g = null;
            SortedItemCollection above = group.findAboveAll(ref, 0.5f, 0f);
            if (above.size() == 1 && above.get(0).getElement() instanceof ElementSeries) {
                for (ItemReference h : ((LineGroup) ref.getElement())) {
                    if (LayoutRules.isVerticallyAligned(h.getElement(), above.get(0).getElement())) {
                        g = h.getElement() instanceof ElementGroup ? (ElementGroup) h.getElement() : null;
                        break;
                    }
                }
            }

            if (g == null)
                continue;

            for (ItemReference i : (ElementSeries) above.get(0).getElement()) {
                if (LayoutRules.belongsTo(i.getElement(), g)) {
                    g.add(i.getElement());
                    i.clearElement();
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Compares the items of the two groups pairwise, by index, using hasSameExtent and stops at
     * the first mismatch. An empty first group counts as the same layout.
     */
    private static boolean sameLayout(LineGroup group1, LineGroup group2) {
        boolean result = true;

        Iterable<ItemReference> items1 = group1.collectHits(3, false);
        SortedItemCollection items2 = group2.collectHits(3, false);

        int i = 0;
        for (ItemReference o : items1) {
            if (!LayoutRules.hasSameExtent(o.getElement(), items2.get(i++).getElement())) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Joins two vertical groups with equal element counts and matching extents by pairing their
     * items. Example: a1,a2,a3 and b1,b2,b3 become a new LineGroup holding (a1,b1), (a2,b2),
     * (a3,b3). The result replaces ref1 and ref2 is cleared, but only if no neighbouring pair
     * overlaps and no other element of rect falls inside it.
     */
    private static boolean mergeContainers(ItemReference ref1, ItemReference ref2, LineGroup rect) {
        boolean result = false;

        LineGroup r1 = (LineGroup) ref1.getElement();
        LineGroup r2 = (LineGroup) ref2.getElement();

        if (!r1.isVertical() || !r2.isVertical() || r1.countElements() != r2.countElements() || !sameLayout(r1, r2))
            return result;

        // Built with the constructor flag true, while each inner group below is built with false.
        LineGroup r3 = new LineGroup(true);

        List<LineGroup> columns = new LinkedList<>();

        for (int i = 0; i < r1.countElements(); i++)
            columns.add(new LineGroup(false));

        splitInto(r1, columns);
        splitInto(r2, columns);

        for (LineGroup item : columns)
            r3.add((LayoutElement) item);

        if (!(hasOverlap(r3) || hasOtherHits(r3, rect, ref1, ref2))) {
            ref2.clearElement();
            ref1.setElement(r3);

            result = true;
        }

        return result;
    }

    /**
     * Puts the n-th hit into the n-th group; n starts at -1 so the first hit lands at index 0. The
     * list must hold at least as many groups as there are hits.
     */
    private static void splitInto(LineGroup group, List<LineGroup> columns) {
        int n = -1;

        for (ItemReference ref : group.collectHits(3, false)) {
            n += 1;
            columns.get(n).add(ref.getElement());
        }
    }

    // Compares each item with the one before it
    private static boolean hasOverlap(LineGroup group) {
        // Returns true at the first overlapping neighbour pair; with fewer than two items there is
        // nothing to compare and the result is false.
        boolean result = false;
        ItemReference lastItem = null;

        for (ItemReference ref : group.collectHits(3, false)) {
            if (lastItem == null) {
                lastItem = ref;
                continue;
            }

            if (LayoutRules.overlaps(lastItem.getElement(), ref.getElement())) {
                result = true;
                break;
            }

            lastItem = ref;
        }

        return result;
    }

    /**
     * Hit-tests the candidate's bounds against the parent group and ignores the two source
     * references; any remaining hit means the merged block would cover another element.
     */
    private static boolean hasOtherHits(LineGroup group, LineGroup rect, ItemReference i, ItemReference j) {
        SortedItemCollection hits = rect.hitTestRect(group.getBounds().normalize());
        hits.remove(i);
        hits.remove(j);

        return !hits.isEmpty();
    }

    /**
     * Makes sure i holds an ElementSeries, wrapping a plain element in a new series that takes
     * over its parent, and then moves j's element into it. The result is true if either add
     * reported success.
     */
    private static boolean absorbPair(ItemReference i, ItemReference j) {
        boolean result = false;

        ElementSeries ls = i.getElement() instanceof ElementSeries
                ? (ElementSeries) i.getElement()
                : null;

        if (ls == null) {
            ls = new ElementSeries();
            LayoutElement p = i.getElement().getParent();
            if (ls.add(i.getElement())) {
                i.setElement(ls);
                ls.setParent(p);
                result = true;
            }
        }

        if (ls.add(j.getElement())) {
            j.clearElement();
            result = true;
        }

        return result;
    }

    /**
     * Only an ElementSeries as second element can qualify. Two series need a non-zero recompute
     * value of at least minOverlap, bottoms no more than 10 units apart and a height ratio under
     * 4. A TextLine and a series need a sufficient recompute value and offset alignment.
     */
    private static boolean shouldJoin(LayoutElement element1, LayoutElement element2) {
        boolean result = false;

        ElementSeries vector2 = element2 instanceof ElementSeries ? (ElementSeries) element2 : null;

        if (vector2 != null) {
            if (element1 instanceof ElementSeries) {
                float height2 = vector2.recompute();
                if (height2 == 0 || !(height2 >= LayoutRules.minOverlap(element1, element2)))
                    return result;

                if (!(element2.getBounds().getBottom() - element1.getBounds().getBottom() <= 10.0f))
                    return result;

                // Example: heights 12 over 10 give 1.2 and pass; 45 over 10 give 4.5 and fail.
                if (!(element2.getBounds().getHeight() / element1.getBounds().getHeight() < 4.0f))
                    return result;

                result = true;
            } else if (element1 instanceof TextLine && vector2 != null) {
                float height2 = vector2.recompute();
                if (!(height2 >= LayoutRules.minOverlap(element1, element2)))
                    return result;

                if (!LayoutRules.isOffsetAligned(element1, element2))
                    return result;

                result = true;
            }
        }

        // Non-short-circuit and; also requires the two spacing values to be exactly equal.
        return result & element2.getSpacing() == element1.getSpacing();
    }

    /**
     * Replaces each LineGroup child holding exactly one element with that element, taken from row
     * 0, cell 0, and re-parents it to this group. Fixedness is not checked here.
     */
    private static boolean unwrapSingle(LineGroup group, SortedItemCollection seen) {
        boolean result = false;

        for (ItemReference ref : group) {
            if (seen.contains(ref) || !(ref.getElement() instanceof LineGroup))
                continue;

            LineGroup inner = (LineGroup) ref.getElement();
            if (inner.countElements() == 1) {
                ref.setElement(inner.getRow(0).getCell(0));
                ref.getElement().setParent(group);
                result = true;
            }
        }

        return result;
    }

    // Collects nearby text lines into series, splitting a series where it would cover other elements
    private static void groupTextLines(LineGroup group) {
        List<ItemReference> textItems = new LinkedList<>();
        List<ItemReference> otherItems = new LinkedList<>();

        // A text item is a TextLine or a series whose single element is a TextLine; everything
        // else becomes an obstacle for the split test below.
        for (ItemReference ref : group) {
            if (ref.getElement() instanceof TextLine) {
                textItems.add(ref);
                continue;
            }

            ElementSeries series = ref.getElement() instanceof ElementSeries ? (ElementSeries) ref.getElement() : null;
            if (series != null && series.countElements() == 1) {
                boolean hasText = false;
                for (ItemReference child : series) {
                    if (child.getElement() instanceof TextLine) {
                        textItems.add(ref);
                        hasText = true;
                        break;
                    }
                }

                if (hasText)
                    continue;
            }

            otherItems.add(ref);
        }

        List<List<ItemReference>> clusters = new LinkedList<>();
        for (int i = 0; i < textItems.size(); i++) {
            ItemReference ref = textItems.get(i);
            // The first item always opens a cluster. Later items are compared only with the first
            // member of each cluster and join the first one whose anchor position is close.
            if (i != 0) {
                boolean added = false;
                for (List<ItemReference> cluster : clusters) {
                    LayoutElement first = cluster.get(0).getElement();
                    LayoutElement current = ref.getElement();
                    if (LayoutRules.areClose(first.getAnchor().getPosition(), current.getAnchor().getPosition())) {
                        added = true;
                        cluster.add(ref);
                        break;
                    }
                }

                if (!added) {
                    List<ItemReference> cluster = new LinkedList<>();
                    cluster.add(ref);
                    clusters.add(cluster);
                }
            } else {
                List<ItemReference> cluster = new LinkedList<>();
                cluster.add(ref);
                clusters.add(cluster);
            }
        }

        List<ElementSeries> created = new LinkedList<>();
        for (List<ItemReference> cluster : clusters) {
            // Single-item clusters are left in place.
            if (cluster.size() < 2)
                continue;

            ElementSeries series = new ElementSeries();
            for (int i = 0; i < cluster.size(); i++) {
                ItemReference ref = cluster.get(i);
                if (i != 0) {
                    Rectangle2 area = Rectangle2.union(series.getBounds().normalize(), ref.getElement().getBounds().normalize()).normalize();
                    for (ItemReference other : otherItems) {
                        // Example: for cluster a, b, c, if the area spanning a and b hits an
                        // obstacle, the series [a] is added to the group at once and [b, c] is
                        // added at the end.
                        if (area.intersectsWith(other.getElement().getBounds().normalize())) {
                            group.add((LayoutElement) series);
                            series = new ElementSeries();
                            break;
                        }
                    }

                    series.add(ref.getElement());
                    ref.clearElement();
                } else {
                    series.add(ref.getElement());
                    ref.clearElement();
                }
            }

            if (series.countElements() > 0)
                created.add(series);
        }

        for (ElementSeries series : created)
            group.add((LayoutElement) series);
    }

    /**
     * A fixed LineGroup child that isSimpleGroup accepts is replaced by one ElementSeries holding
     * all its elements. Any other fixed LineGroup child gets its text lines grouped instead, a
     * change not counted in the result.
     */
    private static boolean flattenGroups(LineGroup group, SortedItemCollection seen) {
        boolean result = false;

        for (ItemReference ref : group) {
            if (seen.contains(ref) || !(ref.getElement() instanceof LineGroup) || !ref.getElement().isFixed())
                continue;

            LineGroup inner = (LineGroup) ref.getElement();
            if (isSimpleGroup(inner)) {
                ElementSeries series = new ElementSeries();
                series.setParent(inner.getParent());
                for (ItemReference child : inner) {
                    series.add(child.getElement());
                    child.clearElement();
                }

                ref.setElement(series);
                result = true;
                continue;
            }

            groupTextLines(inner);
        }

        return result;
    }

    /**
     * True when every item is a PictureElement or a non-empty series made only of PictureElements;
     * an empty group also returns true.
     */
    private static boolean containsOnlyPictures(LineGroup group) {
        for (ItemReference e : group) {
            if (e.getElement() instanceof PictureElement)
                continue;

            ElementSeries series = e.getElement() instanceof ElementSeries ? (ElementSeries) e.getElement() : null;
            if (series != null && series.countElements() > 0) {
                for (ItemReference child : series) {
                    if (!(child.getElement() instanceof PictureElement))
                        return false;
                }

                continue;
            }

            return false;
        }

        return true;
    }

    private static boolean isSimpleGroup(LineGroup group) {
        // The && chain short-circuits, so updateAverage is called only for a vertical group whose
        // first cell is blank.
        boolean result = group.isVertical() && LayoutRules.isBlank(group.getRow(0).getCell(0)) && group.updateAverage();

        for (ItemReference e : group) {
            // Any nested series or LineGroup, or a span of 3.5 or more, rules out the first test.
            if (e.getElement() instanceof ElementSeries || e.getElement() instanceof LineGroup || LayoutRules.getSpan(e.getElement()) >= 3.5) {
                result = false;
                break;
            }
        }

        if (!result)
            result = group.countElements() >= 2 && group.updateOrigin() && !containsOnlyPictures(group);

        return result;
    }

    /**
     * Runs a horizontal grouping once, then alternates vertical and column grouping until neither
     * reports a change. A new ElementGrouper is made for each call because its input tree is the
     * previous result.
     */
    public static LineGroup simplify(LineGroup group) {
        LineGroup result = null;
        // One-element array used as an out parameter: each grouping call writes its resulting
        // group into l[0].
        LineGroup[] l = {result};

        ElementGrouper eg = new ElementGrouper(group);
        eg.groupHorizontal(false, l);
        result = l[0];
        boolean modified;

        do {
            modified = false;

            eg = new ElementGrouper(result);
            l[0] = result;
            modified |= eg.groupVertical(l);
            result = l[0];

            eg = new ElementGrouper(result);
            l[0] = result;
            modified |= eg.groupByColumn(l);
            result = l[0];

        } while (modified);

        return result;
    }
}
