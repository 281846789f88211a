/*
 * Merges layout elements of an ElementGroup. connect chains each ElementSeries with series found
 * above or below it, and stitch gathers fixed elements that overlap others. Both passes walk the
 * group's hits, skip references held in a caller-supplied SortedItemCollection, move handled
 * elements into a fresh TextBlockLayout and clear their references, then call applyLayout and
 * layoutChildren once at the end. Chaining goes through tryJoin, which screens candidates with
 * canAttach and hands them to growChain; growChain repeatedly takes the facing end line of each
 * candidate and accepts it when alignment, gap, blocking-group and distance tests pass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.StatisticsUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PathJoiner {

    /**
     * Returned by getDefaultLimit; nothing else in this class reads it.
     */
    private static final int SEGMENT_LIMIT = 5;
    /**
     * Upper bound for the ratio in isSmoothChain of average gap to 0.3, so the mean gap between
     * facing end items may be at most about 0.75.
     */
    private static final float MAX_RATIO = 2.5f;

    /**
     * Runs connect with an empty skip collection, so every hit is a candidate.
     */
    public static boolean connectAll(ElementGroup group) {
        return connect(group, new SortedItemCollection());
    }

    /**
     * Returns false for a null group without touching anything; otherwise returns true if at least
     * one hit was joined with series above or below it.
     */
    public static boolean connect(ElementGroup group, SortedItemCollection skipCollection) {
        if (group == null) {
            return false;
        }

        boolean result = false;
        TextBlockLayout groupLayout = new TextBlockLayout();
        // Hits are taken with arguments 1 and false; a skipped reference is neither joined nor
        // moved into the layout.
        for (ItemReference current : group.collectHits(1, false)) {
            if (skipCollection.contains(current)) {
                continue;
            }
            boolean continueTest = true;
            // A copy is kept so the offset after the join attempts can be compared with the one
            // before.
            PointF originalPoint = current.getElement().getOffset().copy();

            // Search for top items
            if (continueTest && tryJoin(current, group, groupLayout, skipCollection, false)) {
                result = true;
                continueTest = false;
            }

            // Search for bottom items
            if (continueTest && tryJoin(current, group, groupLayout, skipCollection, true)) {
                result = true;
                continueTest = false;
            }

            // If we not moved path
            if (PointF.equalPoints(originalPoint, current.getElement().getOffset())) {
                groupLayout.addElement(current.getElement());
                current.clearElement();
            }
        }

        // The collected layout is applied once after the loop, so the group is not rearranged
        // while its hits are being iterated.
        group.applyLayout(groupLayout);
        group.layoutChildren();
        return result;
    }

    /**
     * Delegates to FragmentSplitter.splitEachFragment rather than to stitch; stitchAllDefault is
     * the entry that runs stitch.
     */
    public static boolean stitchAll(ElementGroup group) {
        return FragmentSplitter.splitEachFragment(group, new SortedItemCollection());
    }

    public static boolean stitchAllDefault(ElementGroup group) {
        return stitch(group, new SortedItemCollection());
    }

    /**
     * Returns false for a null group; otherwise true when attachAll reported a change for at least
     * one hit.
     */
    public static boolean stitch(ElementGroup group, SortedItemCollection skipCollection) {
        if (group == null) {
            return false;
        }

        boolean result = false;
        Iterable<ItemReference> iterater = group.collectHits(9, true);
        TextBlockLayout groupLayout = new TextBlockLayout();

        for (ItemReference current : iterater) {

            // Line groups, skipped references, elements that are not fixed and elements with empty
            // bounds are never used as the anchor.
            if (current.getElement() instanceof LineGroup) {
                continue;
            }
            if (skipCollection.contains(current)) {
                continue;
            }
            if (!current.getElement().isFixed() || current.getElement().getBounds().isEmpty()) {
                continue;
            }

            // Candidates are everything inside the anchor's bounds except the anchor itself and
            // any LineGroup; the skip collection is then merged in, so skipped references also
            // become candidates for attachAll.
            SortedItemCollection selectedItems = group.selectInRect(current.getElement().getBounds().copy(), false);
            selectedItems.remove(current);

            filterPlain(selectedItems);
            selectedItems.addAllFrom(skipCollection);
            boolean mutate = attachAll(current, selectedItems);

            // Each candidate is drained part by part when it is a kind-0 TextLine; otherwise it
            // and the anchor are laid out and added unless detached. Both references are then
            // cleared.
            if (mutate) {
                for (ItemReference item : selectedItems) {
                    if (!drainPending(item, groupLayout)) {
                        LayoutElement element = item.getElement();
                        if (element != null) {
                            ElementGroup groupElement = element.asContainer();
                            if (groupElement != null) {
                                groupElement.layoutChildren();
                            }
                            if (!element.isDetached()) {
                                groupLayout.addElement(element);
                            }
                        }
                        element = current.getElement();
                        if (element != null) {
                            ElementGroup groupElement = element.asContainer();
                            if (groupElement != null) {
                                groupElement.layoutChildren();
                            }
                            if (!element.isDetached()) {
                                groupLayout.addElement(element);
                            }
                        }
                    }
                    item.clearElement();
                    current.clearElement();
                }
            }
            // Non-short-circuit OR keeps any earlier success.
            result |= mutate;
        }

        group.applyLayout(groupLayout);
        group.layoutChildren();
        return result;
    }

    public static int getDefaultLimit() {
        return SEGMENT_LIMIT;
    }

    /**
     * Takes the element under the first cursor of line index in sourcePath and appends it to
     * targetPath; with disable set the source reference is cleared, otherwise the element stays
     * reachable from both series. index must be a valid line of sourcePath.
     */
    public static void moveSubpath(ElementSeries sourcePath, int index,
                                   ElementSeries targetPath, boolean disable) {
        ItemReference fork = sourcePath.getLine(index).getCursorAt(0);
        targetPath.add(fork.getElement());
        if (disable) {
            fork.clearElement();
        }
    }

    /**
     * Same move, with the source reference cleared.
     */
    public static void moveSubpath(ElementSeries sourcePath, int index, ElementSeries targetPath) {
        moveSubpath(sourcePath, index, targetPath, true);
    }

    /**
     * Returns true only when growChain built a chain; the chain is appended to the current series
     * and every candidate reference is moved into groupLayout and cleared.
     */
    private static boolean tryJoin(ItemReference currentItem, ElementGroup group,
                                                 TextBlockLayout groupLayout, SortedItemCollection skipCollection, boolean onBottom) {
        boolean result = false;
        // Candidates above or below are looked up with arguments 0.3 and 0.0; LineGroups are
        // dropped and the skip collection merged in before the attach test.
        SortedItemCollection code = onBottom
                ? group.findBelowAll(currentItem, 0.3f, 0.0f)
                : group.findAboveAll(currentItem, 0.3f, 0.0f);

        filterPlain(code);
        code.addAllFrom(skipCollection);
        if (canAttach(code, currentItem)) {
            // canAttach already required an ElementSeries, so a failed cast here throws
            // InvalidOperationException instead of continuing.
            ElementSeries element = TypeHelper.tryCast(currentItem.getElement(), ElementSeries.class);
            if (element == null) {
                throw new InvalidOperationException("Please report exception.");
            }

            // One-slot array used as an out parameter so growChain can return both the success
            // flag and the series it built.
            ElementSeries[] linkedPath = new ElementSeries[1];
            linkedPath[0] = null;
            LayoutElement flowLine;
            // Searching below starts from the first line's first element, searching above from the
            // last line's first element; this element seeds growChain and closes the chain.
            if (onBottom) {
                flowLine = element.getLine(0).getElement(0);
            } else {
                flowLine = element.getLine(element.lineCount() - 1).getElement(0);
            }
            if (growChain(flowLine, code, linkedPath, group, onBottom)) {
                ElementSeries path = linkedPath[0];
                element.add((LayoutElement) path);
                result = true;
                for (ItemReference item : code) {
                    groupLayout.addElement(item.getElement());
                    item.clearElement();
                }
            }
        }
        return result;
    }

    /**
     * Each round takes the facing end of every candidate (aimedItems) and the line behind it
     * (holdItems). Accepted ends become the new parts, are added to the result and cleared from
     * their series, and emptied series are pruned. Returns true if at least one round was
     * accepted.
     */
    private static boolean growChain(LayoutElement flowLine, SortedItemCollection keys,
                                                   ElementSeries[] result, ElementGroup group, boolean onBottom) {
        boolean mutate = false;
        boolean tryMore;
        result[0] = null;
        List<LayoutElement> parts = new LinkedList<LayoutElement>();
        parts.add(flowLine);

        do {
            SortedItemCollection aimedItems = collectEnds(keys, onBottom, false);
            SortedItemCollection holdItems = collectEnds(keys, onBottom, true);
            // Single & and | evaluate every test each round; & binds tighter than |, so this reads
            // allShared AND ((smooth AND unblocked) OR compact).
            tryMore = allShared(parts, aimedItems) &
                    (isSmoothChain(parts, aimedItems) & hasNoBlockingNode(flowLine, aimedItems, group) |
                            isCompact(aimedItems, holdItems, flowLine));
            if (tryMore) {
                mutate = true;
                // Created lazily, so result[0] stays null when no round succeeds and closeWith is
                // skipped.
                if (result[0] == null) {
                    result[0] = new ElementSeries();
                }
                parts.clear();
                // Elements are read before clearElement, so the cleared references still
                // contribute their elements to parts.
                for (ItemReference item : aimedItems) {
                    parts.add(item.getElement());
                    item.clearElement();
                }

                result[0].addRange(parts);
                pruneEmpty(keys);
            }
        } while (tryMore & !keys.isEmpty());

        if (result[0] != null) {
            result[0].closeWith(flowLine);
        }
        return mutate;
    }

    // Compares the mean distance from the end items to the anchor with the mean distance between end and next items
    private static boolean isCompact(SortedItemCollection aimedItems, SortedItemCollection holdItems,
                                     LayoutElement anchor) {
        float totalDistance = 0.0f;
        int pairCount = 0;
        float anchorDistance = 0.0f;
        for (int i = 0; i < aimedItems.size(); i++) {
            for (int j = 0; j < holdItems.size(); j++) {
                pairCount++;
                totalDistance += (float) GeometryUtil.distanceBetween(aimedItems.get(i).getElement(),
                        holdItems.get(j).getElement());
            }
            anchorDistance += (float) GeometryUtil.distanceBetween(aimedItems.get(i).getElement(), anchor);
        }
        float averageAnchorDistance = anchorDistance / aimedItems.size();
        float averagePairDistance = totalDistance / pairCount;
        return averagePairDistance > 1.0f && averageAnchorDistance < averagePairDistance;
    }

    /**
     * Only a TextLine of kind 0 is drained: each of its parts goes into the layout and is cleared.
     * Returns false for other elements and for a kind-0 line with no parts, and stitch then adds
     * whole elements instead.
     */
    private static boolean drainPending(ItemReference currentItem, TextBlockLayout layout) {
        boolean changed = false;
        TextLine current = TypeHelper.tryCast(currentItem.getElement(), TextLine.class);
        if (current != null && current.getKind() == 0) {
            for (ItemReference item : current.toPartCollection()) {
                changed = true;
                layout.addElement(item.getElement());
                item.clearElement();
            }
        }
        return changed;
    }

    /**
     * Removes every LineGroup entry; matches are gathered first and removed in one call, so the
     * collection is not changed while it is being iterated.
     */
    private static void filterPlain(SortedItemCollection selectedItems) {
        SortedItemCollection tmp = new SortedItemCollection();
        for (ItemReference selectedItem : selectedItems) {
            if (selectedItem.getElement() instanceof LineGroup) {
                tmp.add(selectedItem);
            }
        }
        selectedItems.removeAll(tmp);
    }

    /**
     * True only when items is non-empty and every picked element aligns with every item; the break
     * leaves only the inner loop, but aligned stays false. An empty pickedSequence with items
     * present passes.
     */
    private static boolean allShared(List<LayoutElement> pickedSequence, SortedItemCollection items) {
        boolean aligned = !items.isEmpty();
        for (LayoutElement picked : pickedSequence) {
            Iterator<ItemReference> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (!GeometryUtil.isAligned(picked, iterator.next().getElement())) {
                    aligned = false;
                    break;
                }
            }
        }
        return aligned;
    }

    /**
     * Returns false when a group near the element's bounds, within 0.001, looks like a structure:
     * a horizontal group with two or more elements or a non-horizontal one with three or more
     * rows. Smaller groups and non-group items are ignored.
     */
    private static boolean hasNoBlockingNode(LayoutElement element,
                                             SortedItemCollection items, ElementGroup group) {
        boolean linked = true;
        Rectangle bounds = element.getBounds().copy();
        for (ItemReference item : items) {
            Rectangle exactBounds = item.getElement().getParent().getBounds().copy();
            Rectangle unionBounds = Rectangle.union(bounds.copy(), exactBounds);
            unionBounds.expandTo(bounds);
        }

        for (ItemReference item : group.selectNearRect(bounds.copy(), 0.001f)) {
            if (!(item.getElement() instanceof ElementGroup)) {
                continue;
            }
            ElementGroup gr = (ElementGroup) item.getElement();
            if (GeometryUtil.isHorizontal(item.getElement())) {
                if (gr.countElements() < 2) {
                    continue;
                }
                linked = false;
                break;
            } else {
                if (gr.getRowCount() < 3) {
                    continue;
                }
                linked = false;
                break;
            }

        }

        return linked;
    }

    /**
     * Fails for empty aimedItems or parts. Gaps between consecutive aimed items are averaged and
     * divided by 0.3: gaps 0.5 and 0.7 average 0.6, ratio 2.0, accepted, while an average of 0.9
     * gives 3.0 and is rejected. A zero average, or a single aimed item and so no gaps, is
     * accepted.
     */
    private static boolean isSmoothChain(List<LayoutElement> parts, SortedItemCollection aimedItems) {
        ItemReference referenced = null;
        boolean valid = !aimedItems.isEmpty() && parts.size() != 0;
        if (valid) {
            List<Double> heightList = new LinkedList<Double>();
            for (ItemReference myAim : aimedItems) {
                if (referenced != null) {
                    heightList.add(GeometryUtil.gapBetween(myAim.getElement(), referenced.getElement()));
                }
                referenced = myAim;
            }
            if (heightList.size() != 0) {
                double avgHeight = StatisticsUtil.average(heightList);
                if (avgHeight != 0) {
                    double dur = avgHeight / (double) 0.3f;
                    return dur <= (double) MAX_RATIO;
                }
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Each series is relaid out before the blank test, so one emptied by clearing its cursors is
     * detected; blank ones are cleared and removed in one call after the loop.
     */
    private static void pruneEmpty(SortedItemCollection visits) {
        SortedItemCollection emptyClone = new SortedItemCollection();
        for (ItemReference current : visits) {
            ElementSeries element = TypeHelper.tryCast(current.getElement(), ElementSeries.class);
            if (element != null) {
                element.relayout();
                if (element.isBlank()) {
                    current.clearElement();
                    emptyClone.add(current);

                }
            }
        }
        visits.removeAll(emptyClone);
    }

    /**
     * For each series, down picks the last line and up the first; with reverse the neighbouring
     * line is taken instead, second-to-last or second, and one-line series contribute nothing. The
     * cursor at position 0 of the chosen line is added, and a PictureElement is added as its own
     * reference.
     */
    private static SortedItemCollection collectEnds(SortedItemCollection items,
                                                                        boolean down, boolean reverse) {
        SortedItemCollection ends = new SortedItemCollection();
        for (ItemReference item : items) {
            ElementSeries element = TypeHelper.tryCast(item.getElement(), ElementSeries.class);
            if (element != null) {
                // An empty series is cleared, and continue skips the picture check for it.
                if (element.countElements() == 0) {
                    item.clearElement();
                    continue;
                }
                if (reverse) {
                    if (down) {
                        if (element.lineCount() - 2 >= 0) {
                            ends.add(element.getLine(element.lineCount() - 2).getCursorAt(0));
                        }
                    } else {
                        if (element.lineCount() > 1) {
                            ends.add(element.getLine(1).getCursorAt(0));
                        }
                    }
                } else {
                    if (down) {
                        ends.add(element.getLine(element.lineCount() - 1).getCursorAt(0));
                    } else {
                        ends.add(element.getLine(0).getCursorAt(0));

                    }
                }
            }

            PictureElement image = TypeHelper.tryCast(item.getElement(), PictureElement.class);
            if (image != null) {
                ends.add(item);
            }
        }
        return ends;
    }

    /**
     * Rejects the set if any item is horizontal or has a size ratio above 1; the current element
     * must be an ElementSeries whose bounds overlap the items' combined layout bounds, tested in
     * both argument orders.
     */
    private static boolean canAttach(SortedItemCollection items, ItemReference current) {
        boolean pure = true;
        Rectangle bounds = items.toLayout().copy();
        for (ItemReference item : items) {
            if (GeometryUtil.isHorizontal(item.getElement())
                    || GeometryUtil.sizeRatio(item.getElement()) > 1) {
                pure = false;
                break;
            }
        }
        return pure &&
                current.getElement() instanceof ElementSeries
                &&
                (
                        GeometryUtil.overlapsAxis(current.getElement().getBounds().copy(), bounds.copy())
                                ||
                                GeometryUtil.overlapsAxis(bounds.copy(), current.getElement().getBounds().copy())
                );
    }

    /**
     * Recurses into each fixed ElementGroup candidate that intersects the anchor, testing only the
     * children hit inside that intersection; after a reported change the group is relaid out and
     * set back on its reference. Non-fixed items and non-group items are passed over.
     */
    private static boolean attachAll(ItemReference current, SortedItemCollection items) {
        boolean mutate = false;
        for (ItemReference item : items) {
            if (!item.getElement().isFixed()) {
                continue;
            }

            Rectangle testRect = Rectangle.intersect(current.getElement().getBounds().copy(),
                    item.getElement().getBounds().copy()).copy();
            if (!testRect.isEmpty() && TypeHelper.isInstance(item.getElement(), ElementGroup.class)) {
                ElementGroup group = (ElementGroup) item.getElement();
                SortedItemCollection collection = group.hitTestRect(testRect.copy());
                mutate = attachAll(current, collection);
                if (mutate) {
                    group.layoutChildren();
                    item.setElement(group);
                }
            }
        }
        return mutate;
    }
}
