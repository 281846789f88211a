/*
 * Chains layout elements from consecutive rows of a source layout into groups, then splits
 * finished groups into series. The constructor runs merge at once, which reads one source row per
 * pass through a VisitTracker. processRow pairs each open group in current with the row elements
 * that fall before or after it, and unclaimed row elements start new groups in accepted. Each pass
 * then consumes overlapping pairs, extends the remaining groups with their pair, moves the new
 * groups into current, and splits groupable closed groups from pending into output. The pass order
 * matters because pairs, accepted and pending are shared by all of these steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.BasicTextGrouping;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.VisitTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegionMerger {
    /**
     * Position of the row being processed; it starts at -1 so the first nextTracker call reads row
     * 0.
     */
    private int index;

    /**
     * Groups started during the current pass; commitPending moves them into current.
     */
    private TextBlockLayout accepted;

    /**
     * Elements closed off during the current pass, examined by emitGroups and then reset.
     */
    private TextBlockLayout pending;

    /**
     * Open groups that the next row may extend.
     */
    private TextBlockLayout current;

    /**
     * Maps an open group to its single candidate in the new row; insertion order is kept, so
     * applyPending and collectMatches see pairs in the order processRow found them. It stays null
     * until the first processRow.
     */
    private Map<ItemReference, ItemReference> pairs;

    private TextBlockLayout source;

    private TextBlockLayout output;

    /**
     * Two-element sub-series whose spread is below this value are broken back into separate
     * elements by emitGroups.
     */
    private static final double MIN_SPREAD = 0.200000002980232238769531250000000000000000d;

    /**
     * All the work happens here, so callers only read getOutput afterwards; a null layout throws
     * ArgumentException3.
     */
    public RegionMerger(TextBlockLayout regions) {
        if (regions == null)
            throw new ArgumentException3();
        accepted = new TextBlockLayout();
        current = new TextBlockLayout();
        pending = new TextBlockLayout();
        source = regions;
        output = new TextBlockLayout();

        index = -1;
        merge();
    }

    public void merge() {
        boolean hasTrackers = true;
        // The loop runs one extra pass after the rows run out, so the last open groups also reach
        // emitGroups.
        do {
            VisitTracker tracker = nextTracker();
            if (tracker == null) {
                hasTrackers = false;
                // With no rows left, every open group is closed into pending so the final
                // emitGroups sees it.
                pending.addFrom(current);
                current.reset();
            } else {
                processRow(tracker);
                addRowElements(tracker);
            }
            // flushPending must run while pairs still holds this row's matches, before
            // applyPending extends and clears them.
            flushPending();
            applyPending();
            commitPending();
            emitGroups();
        } while (hasTrackers);

        source.clear();
        output.clear();
    }

    /**
     * Each call advances index, and null comes back once index passes the last row; later calls
     * keep returning null.
     */
    public VisitTracker nextTracker() {
        index++;
        VisitTracker result = null;
        if (index < source.size()) {
            result = new VisitTracker(source.get(index));
        }
        return result;
    }

    /**
     * Exactly one candidate that passes canResolve becomes a pair. Otherwise the group is closed
     * into pending and each candidate starts its own group, so a group with candidates A and B
     * yields two new groups. Candidates are marked visited in both cases, so later groups and
     * addRowElements skip them.
     */
    public void processRow(VisitTracker tracker) {
        pairs = new LinkedHashMap<ItemReference, ItemReference>();
        for (ItemReference item : current) {
            SortedItemCollection candidates = collectCandidates(item, tracker);
            if (candidates.isEmpty()) {
                continue;
            }
            if (candidates.size() == 1 && canResolve(item, candidates)) {
                pairs.put(item, candidates.get(0));
                markAll(tracker, candidates);
            } else {
                pending.add(item.getElement());
                item.clearElement();

                for (ItemReference candidate : candidates) {
                    accepted.add(new BasicTextGrouping(candidate));
                }
                markAll(tracker, candidates);
            }
        }
        finishRow();
    }

    /**
     * A non-zero page layout or offset setting always allows the pair. Otherwise a candidate whose
     * horizontal span strictly contains the x offset of the group's last item blocks it: a span of
     * 10..50 blocks x=30 but not x=50.
     */
    private static boolean canResolve(ItemReference item, SortedItemCollection candidates) {
        ExportSettings settings = ThreadContext.getInstance().getSettings();
        if (settings.getPageLayout() != 0 || settings.getOffset() != 0)
            return true;

        BasicTextGrouping itemGroup = (BasicTextGrouping)item.getElement();
        ItemReference lastItem = itemGroup.getItem(itemGroup.getItemCount() - 1);

        for (ItemReference candidate : candidates) {
            if (candidate.getElement().getBounds().getLeft() < lastItem.getElement().getOffset().getX() &&
                lastItem.getElement().getOffset().getX() < candidate.getElement().getBounds().getRight()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Pairs that do not overlap, or that partly overlap elements of current (those elements
     * included) or of pending (pair keys only), are consumed. When the next row is adjacent to
     * this one, pairs partly overlapping its elements are consumed too.
     */
    public void finishRow() {
        SortedItemCollection deferred = collectMatches(current, true);
        deferred.addMissing(collectMatches(pending, false));
        consume(deferred);

        if (index + 1 < source.size() && GeometryUtil.isAdjacent(source.get(index), source.get(index + 1))) {
            consume(collectMatches(source.get(index + 1), false));
        }
    }

    /**
     * A null collection is ignored; elements are marked by their column.
     */
    public static void markAll(VisitTracker tracker, SortedItemCollection collection) {
        if (collection == null) {
            return;
        }
        for (ItemReference itemRef : collection) {
            tracker.markVisited(itemRef.getColumn());
        }
    }

    /**
     * For a group, its last item gives the x offset tested against candidates, and it is prepared
     * first if it is a TextLine. A candidate is skipped if it is already visited, if
     * GeometryUtil.isBefore holds in neither direction, or, in strict mode, if that offset lies
     * right of the candidate's left edge.
     */
    public static SortedItemCollection collectCandidates(ItemReference itemRef, VisitTracker tracker) {
        if (itemRef == null)
            return null;

        LayoutElement lineElement = itemRef.getElement();
        if (itemRef.getElement() instanceof BasicTextGrouping) {
            BasicTextGrouping basicGroup = (BasicTextGrouping)itemRef.getElement();
            ItemReference lastItem = basicGroup.getItem(basicGroup.getItemCount() - 1);
            lineElement = lastItem.getElement();
            if (lineElement instanceof TextLine) {
                TextLineHelper.prepareTextLine((TextLine)lineElement);
            }
        }

        SortedItemCollection result = new SortedItemCollection();
        for (int i = 0; i < tracker.getOwner().size(); i++) {
            if (tracker.isVisited(i)) {
                continue;
            }
            ItemReference candidate = tracker.getOwner().get(i);
            if (!GeometryUtil.isBefore(itemRef.getElement(), candidate.getElement()) &&
                    !GeometryUtil.isBefore(candidate.getElement(), itemRef.getElement())) {
                continue;
            }
            if (lineElement.getOffset().getX() > candidate.getElement().getBounds().getLeft() &&
                    ThreadContext.getInstance().getSettings().isStrict()) {
                continue;
            }
            result.add(candidate);
        }
        return result;
    }

    /**
     * Every row element no group claimed becomes a one-element group in accepted.
     */
    public void addRowElements(VisitTracker tracker) {
        if (tracker == null)
            return;
        for (int i = 0; i < tracker.getOwner().size(); i++) {
            if (tracker.isVisited(i))
                continue;

            BasicTextGrouping group = new BasicTextGrouping(tracker.getOwner().get(i));
            accepted.add(group);
        }
    }

    public void flushPending() {
        // accepted is the source here, and the flag keeps the overlapping elements themselves in
        // the result.
        consume(collectMatches(accepted, true));
    }

    public void applyPending() {
        if (pairs == null) {
            return;
        }
        TextBlockLayout merged = new TextBlockLayout();
        for (ItemReference left : pairs.keySet()) {
            BasicTextGrouping group = (BasicTextGrouping)left.getElement();
            // The offset is copied first because addItem may move the group's offset in place;
            // only groups whose offset stays the same are carried into current.
            PointF2 originalOffset = group.getOffset().copy();
            group.addItem(pairs.get(left));
            if (PointF2.areEqual(originalOffset, group.getOffset())) {
                merged.add(group);
                left.clearElement();
            }
        }

        pairs.clear();

        // current is rebuilt only from the groups extended above; commitPending then appends the
        // new groups.
        current.clear();
        if (merged.count() != 0) {
            current.addFrom(merged);
        }
    }

    /**
     * New groups join the open list, and accepted is emptied for the next pass.
     */
    public void commitPending() {
        current.addFrom(accepted);
        accepted.reset();
    }

    /**
     * Each groupable BasicTextGrouping in pending has its items' elements copied into a series and
     * the item references cleared, then the series is split by FragmentSplitter.splitLines. Other
     * entries are skipped and dropped when pending is reset.
     */
    public void emitGroups() {
        for (ItemReference itemRef : pending) {
            BasicTextGrouping group = TypeHelper.as(itemRef.getElement(), BasicTextGrouping.class);
            if (group == null) {
                continue;
            }
            if (!isGroupable(group)) {
                continue;
            }

            ElementSeries series = new ElementSeries();
            for (ItemReference item : group) {
                series.add(item.getElement());
            }
            for (ItemReference item : group) {
                item.clearElement();
            }

            ElementSeries[] subGroups = FragmentSplitter.splitLines(series);
            for (ElementSeries sub : subGroups) {
                // A two-element sub-series with spread below MIN_SPREAD goes to output as two
                // separate elements instead of one series.
                if (sub.size() == 2 && sub.getSpread() < MIN_SPREAD) {
                    for (ItemReference element : sub) {
                        output.add(element.getElement());
                    }
                    continue;
                }
                output.add(sub);
            }
        }
        pending.reset();
    }

    public boolean isGroupable(BasicTextGrouping group) {
        return GeometryUtil.isGroupable(group);
    }

    /**
     * Returns an empty collection when pairs is null. A pair whose normalized bounds do not
     * intersect is added whole. Otherwise every source element other than the key that only partly
     * overlaps the intersection adds the key, and also the element when flag is true.
     */
    public SortedItemCollection collectMatches(ElementIterable<ItemReference> source, boolean flag) {
        SortedItemCollection result = new SortedItemCollection();
        if (pairs != null) {
            for (ItemReference first : pairs.keySet()) {
                if (result.contains(first))
                    continue;

                ItemReference second = pairs.get(first);
                Rectangle2 overlap = Rectangle2.intersect(
                    first.getElement().getBounds().normalize(),
                    second.getElement().getBounds().normalize()
                ).normalize();

                if (overlap.isEmpty()) {
                    result.add(first);
                    result.add(second);
                } else {
                    for (ItemReference item : source) {
                        if (ItemReference.equalsNullSafe(item, first))
                            continue;

                        if (result.contains(item))
                            continue;

                        if (isPartial(overlap.normalize(), item.getElement())) {
                            if (flag) {
                                result.add(item);
                            }
                            result.add(first);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each collected pair key gives its pair a new group in accepted and is removed from pairs, so
     * applyPending will not extend it. Every collected element moves to pending and its reference
     * is cleared.
     */
    public void consume(SortedItemCollection collection) {
        if (collection == null)
            return;

        TextBlockLayout produced = new TextBlockLayout();
        TextBlockLayout references = new TextBlockLayout();

        for (ItemReference ref : collection) {
            if (pairs.containsKey(ref)) {
                ItemReference pair = pairs.get(ref);
                produced.add(new BasicTextGrouping(pair));
                pairs.remove(ref);
            }

            references.add(ref.getElement());
            ref.clearElement();
        }

        accepted.addFrom(produced);
        pending.addFrom(references);
    }

    /**
     * True unless each normalized rectangle contains the other, so an element whose bounds equal
     * the rectangle gives false. A null element gives false.
     */
    public static boolean isPartial(Rectangle2 rect, LayoutElement element) {
        if (element == null)
            return false;
        return !GeometryUtil.contains(element.getBounds().normalize(), rect.normalize()) |
                !GeometryUtil.contains(rect.normalize(), element.getBounds().normalize());
    }

    public TextBlockLayout getOutput() {
        return output;
    }
}
