/*
 * Repeatedly regroups the loose elements of a TextLayout2 until a whole round changes nothing.
 * Text lines that chain together through merge checks are scanned by their vertical offsets, and
 * runs of similarly spaced lines are folded into an ItemSeries held by the run's first wrapper.
 * Series then swallow neighbours that overlap them strongly and merge with neighbours that overlap
 * them in both axes. Each pass follows one pattern: copy an element's position, change the
 * element, and if its position moved, release its wrapper and re-add the element through a side
 * layout that is appended after the loop.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.EmptyShape;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.LayoutItem;
import com.belvovio.viewer.internal.layout5.SingleTextLine;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.layout5.TextLine;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ElementFitter {
    /**
     * Does nothing for null. A round groups lines with factor 1.0, then absorbs, merges series and
     * groups again with factor 2.0; the loop repeats while any of these reported a change, so it
     * ends only after a round in which every pass returns false.
     */
    public static void fitLoosePageElements(TextLayout2 textLayout2) {
        if (null == textLayout2) {
            return;
        }
        boolean changed;
        do {
            boolean grouped = false | ElementFitter.groupLines(textLayout2, 1.0f);
            textLayout2.reset();
            // The non-short-circuit | makes all four passes run every round, even after an earlier
            // one has already reported a change.
            changed = grouped | ElementFitter.absorbOverlapping(textLayout2) | ElementFitter.mergeSeries(textLayout2) | ElementFitter.groupLines(textLayout2, 2.0f);
            textLayout2.reset();
        } while (changed);
    }

    /**
     * Returns whether any chain was turned into a series. For every item, collectChain gathers the
     * text lines reachable from it through merge checks, passing f to findCandidates; the item is
     * then put in front and groupRuns works on that chain. Moved elements are collected in
     * textLayout22 and added to textLayout2 only after the loop over it has ended.
     */
    public static boolean groupLines(TextLayout2 textLayout2, float f) {
        if (null == textLayout2) {
            return false;
        }
        boolean bl = false;
        NodeCollection chain = new NodeCollection();
        TextLayout2 textLayout22 = new TextLayout2();
        for (ItemWrapper itemWrapper : textLayout2) {
            // The chain is reused across items, so it must be emptied before each search.
            chain.clear();
            ElementFitter.collectChain(chain, itemWrapper, textLayout2, f);
            if (!chain.isEmpty()) {
                // collectChain never adds the starting item, so it is put in front here; a start
                // with no mergeable neighbours leaves the chain empty and is skipped.
                chain.addFirst(itemWrapper);
                // Sorted as groupRuns reads it before the positions are taken, so index i still
                // names the same item in collectMoved.
                chain.sortByKey(0);
                // Positions are copied before groupRuns, which can change elements, so that
                // collectMoved can tell which ones moved.
                List<FloatPoint> positions = ElementFitter.capturePositions(chain);
                boolean bl2 = ElementFitter.groupRuns(chain);
                if (bl2) {
                    ElementFitter.collectMoved(textLayout22, positions, chain);
                }
                bl |= bl2;
            }
        }
        if (!textLayout22.isEmpty()) {
            textLayout2.appendFrom(textLayout22);
        }
        return bl;
    }

    /**
     * Relies on list and itemWrapperCollection being index-aligned, as capturePositions builds
     * them: position i belongs to item i. EmptyShape elements are never moved; any other element
     * whose position differs from its captured one is added to textLayout2 and its old wrapper
     * released. Returns at once for a null list.
     */
    public static void collectMoved(TextLayout2 textLayout2, List<FloatPoint> list, NodeCollection itemWrapperCollection) {
        if (null == list) {
            return;
        }
        for (int i = 0; i < list.size(); ++i) {
            ItemWrapper itemWrapper = itemWrapperCollection.get(i);
            if (!(itemWrapper.getElement() instanceof EmptyShape)
                    && FloatPoint.areNotEqual(itemWrapper.getElement().getPosition(), list.get(i))) {
                textLayout2.addElement(itemWrapper.getElement());
                itemWrapper.release();
            }
        }
    }

    /**
     * Copies each position with copy(), so later changes to an element do not alter the captured
     * value; the result keeps the collection's order. Null input gives null, which collectMoved
     * treats as nothing to do.
     */
    public static List<FloatPoint> capturePositions(NodeCollection itemWrapperCollection) {
        if (null == itemWrapperCollection) {
            return null;
        }
        LinkedList<FloatPoint> linkedList = new LinkedList<FloatPoint>();
        for (int i = 0; i < itemWrapperCollection.size(); ++i) {
            linkedList.add(itemWrapperCollection.get(i).getElement().getPosition().copy());
        }
        return linkedList;
    }

    /**
     * Returns true if any series absorbed a neighbour. For each ItemSeries, zero-margin neighbours
     * that TextGeometry.overlapsStrongly reports against it are added as shapes and their wrappers
     * released. If that shifted the series' position, its own wrapper is released and the series
     * re-added through textLayout22 after the loop. Other element types are skipped.
     */
    public static boolean absorbOverlapping(TextLayout2 textLayout2) {
        if (null == textLayout2) {
            return false;
        }
        boolean bl = false;
        TextLayout2 textLayout22 = new TextLayout2();
        for (ItemWrapper itemWrapper : textLayout2) {
            if (!(itemWrapper.getElement() instanceof ItemSeries)) continue;
            ItemSeries itemSeries = (ItemSeries) itemWrapper.getElement();
            boolean bl2 = false;
            Iterable<ItemWrapper> neighbours = textLayout2.findNeighbours(itemWrapper, 0.0f, 0.0f);
            // Copied before absorbing so the comparison below still sees the old position even if
            // addShape moves the series.
            FloatPoint point = itemSeries.getPosition().copy();
            for (ItemWrapper itemWrapper2 : neighbours) {
                Element2 element2 = itemWrapper2.getElement();
                if (TextGeometry.overlapsStrongly(element2, itemSeries)) {
                    itemSeries.addShape(element2);
                    itemWrapper2.release();
                    bl2 = true;
                }
            }
            if (FloatPoint.areNotEqual(point, itemSeries.getPosition())) {
                textLayout22.addElement((Element2) itemSeries);
                itemWrapper.release();
            }
            bl |= bl2;
        }
        if (!textLayout22.isEmpty()) {
            textLayout2.appendFrom(textLayout22);
        }
        return bl;
    }

    /**
     * Returns true if mergeInto reported a merge for any pair. Each ItemSeries is tested against
     * its zero-margin neighbours, and those overlapping it in both axes go to mergeInto. Since a
     * merge can move either side, both positions are captured first, and each element that moved
     * is released and re-added after the loop.
     */
    public static boolean mergeSeries(TextLayout2 textLayout2) {
        if (null == textLayout2) {
            return false;
        }
        TextLayout2 textLayout22 = new TextLayout2();
        boolean bl = false;
        for (ItemWrapper itemWrapper : textLayout2) {
            if (!(itemWrapper.getElement() instanceof ItemSeries)) continue;
            ItemSeries itemSeries = (ItemSeries) itemWrapper.getElement();
            FloatPoint point = itemSeries.getPosition().copy();
            boolean bl2 = false;
            for (ItemWrapper itemWrapper2 : textLayout2.findNeighbours(itemWrapper, 0.0f, 0.0f)) {
                FloatPoint point2 = itemWrapper2.getElement().getPosition().copy();
                if (TextGeometry.overlapsInBothAxes(itemWrapper2.getElement(), itemSeries)) {
                    bl2 |= mergeInto(itemSeries, itemWrapper2);
                }
                // The neighbour can move when it is a series that gained or lost elements in
                // mergeSeriesPair.
                if (FloatPoint.areNotEqual(itemWrapper2.getElement().getPosition(), point2)) {
                    textLayout22.addElement(itemWrapper2.getElement());
                    itemWrapper2.release();
                }
            }
            if (FloatPoint.areNotEqual(itemWrapper.getElement().getPosition(), point)) {
                textLayout22.addElement(itemWrapper.getElement());
                itemWrapper.release();
            }
            bl |= bl2;
        }
        if (!textLayout22.isEmpty()) {
            textLayout2.appendFrom(textLayout22);
        }
        return bl;
    }

    /**
     * Dispatches on the neighbour's type: another series goes to mergeSeriesPair, a TextLine or
     * SingleTextLine is offered to absorbElement and its wrapper released on success, and any
     * other type throws InvalidOperationException. A null wrapper gives false.
     */
    public static boolean mergeInto(ItemSeries itemSeries, ItemWrapper itemWrapper) {
        if (null == itemWrapper) {
            return false;
        }
        boolean bl = false;
        if (itemWrapper.getElement() instanceof ItemSeries) {
            bl = ElementFitter.mergeSeriesPair(itemSeries, (ItemSeries) itemWrapper.getElement());
        } else if (itemWrapper.getElement() instanceof TextLine || itemWrapper.getElement() instanceof SingleTextLine) {
            if (ElementFitter.absorbElement(itemSeries, itemWrapper.getElement())) {
                itemWrapper.release();
                bl = true;
            }
        } else {
            throw new InvalidOperationException("Please report exception. Unknown PageElement found in FitLoosePageElementsTogether method.");
        }
        return bl;
    }

    /**
     * Size is width times height of the bounds. Each element of the smaller series is offered to
     * absorbElement and its wrapper released when accepted; rejected ones stay. The strict > keeps
     * the first argument as target on a tie: 10x4 against 5x8 is 40 against 40, so itemSeries
     * receives from itemSeries2. The smaller series is reset only if at least one element left it.
     * A null first argument gives false.
     */
    public static boolean mergeSeriesPair(ItemSeries itemSeries, ItemSeries itemSeries2) {
        if (null == itemSeries) {
            return false;
        }
        boolean bl = false;
        double d = itemSeries.getBounds().getWidth() * itemSeries.getBounds().getHeight();
        // the elements of the smaller series move into the larger one
        ItemSeries itemSeries3;
        ItemSeries itemSeries4;
        if (itemSeries2.getBounds().getWidth() * itemSeries2.getBounds().getHeight() > d) {
            itemSeries3 = itemSeries2;
            itemSeries4 = itemSeries;
        } else {
            itemSeries3 = itemSeries;
            itemSeries4 = itemSeries2;
        }
        for (ItemWrapper itemWrapper : itemSeries4) {
            if (ElementFitter.absorbElement(itemSeries3, itemWrapper.getElement())) {
                itemWrapper.release();
                bl = true;
            }
        }
        if (bl) {
            itemSeries4.reset();
        }
        return bl;
    }

    /**
     * Accepts element2 when its Y is nearly equal to the Y of at least one member and
     * TextGeometry.isAlmostFullyOverlapping holds between the whole series and element2; the
     * member only supplies the Y to compare. Returns true after adding it once, and false for a
     * null series or when no member matches.
     */
    public static boolean absorbElement(ItemSeries itemSeries, Element2 element2) {
        if (null == itemSeries) {
            return false;
        }
        boolean bl = false;
        Iterator iterator = itemSeries.iterator();
        while (iterator.hasNext()) {
            Element2 element22 = ((ItemWrapper) iterator.next()).getElement();
            if (TextGeometry.isNearlyEqual(element2.getPosition().getY(), element22.getPosition().getY())
                    && TextGeometry.isAlmostFullyOverlapping(itemSeries, element2)) {
                itemSeries.addShape(element2);
                bl = true;
                // The loop stops right after addShape, so the iterator is not used again once the
                // series has changed.
                break;
            }
        }
        return bl;
    }

    /**
     * Depth-first search: only a TextLine with at least one part starts it, and each candidate
     * from findCandidates that is a TextLine and passes ElementMergeChecker.canMergeElements is
     * appended and then searched from. Candidates whose element is already in
     * itemWrapperCollection, compared by reference, are skipped; every recursive call follows the
     * addition of a new element, so the search ends even when lines reach each other in a cycle.
     */
    public static void collectChain(NodeCollection itemWrapperCollection, ItemWrapper itemWrapper, TextLayout2 textLayout2, float f) {
        if (null == itemWrapper) {
            return;
        }
        TextLine textLine = itemWrapper.getElement() instanceof TextLine ? (TextLine) itemWrapper.getElement() : null;
        if (null == textLine) {
            return;
        }
        if (textLine.getPartCount() == 0) {
            return;
        }
        for (ItemWrapper itemWrapper2 : textLayout2.findCandidates(itemWrapper, f, 1.0f)) {
            TextLine textLine2 = itemWrapper2.getElement() instanceof TextLine ? (TextLine) itemWrapper2.getElement() : null;
            if (textLine2 == null || !ElementMergeChecker.canMergeElements(textLine, textLine2, textLayout2)) continue;
            boolean bl = true;
            for (ItemWrapper itemWrapper3 : itemWrapperCollection) {
                if (itemWrapper3.getElement() == itemWrapper2.getElement()) {
                    bl = false;
                    break;
                }
            }
            if (bl) {
                itemWrapperCollection.add(itemWrapper2);
                ElementFitter.collectChain(itemWrapperCollection, itemWrapper2, textLayout2, f);
            }
        }
    }

    /**
     * Splits the chain into runs whose vertical offsets stay close to the run's first offset and
     * replaces each accepted run with one ItemSeries. n indexes the offsets and n2 counts the
     * items in the current run; the inner loop consumes one item per offset, so n moves past the
     * run before the for loop's own increment. Returns true if any run became a series.
     */
    public static boolean groupRuns(NodeCollection itemWrapperCollection) {
        if (null == itemWrapperCollection) {
            return false;
        }
        boolean bl = false;
        List<Float> list = ElementFitter.computeGaps(itemWrapperCollection);
        // hasNext() advances the enumerator, next() returns its current item
        IEnumerator enumerator = itemWrapperCollection.iterator();
        for (int n = 0; n < list.size(); n++) {
            NodeCollection itemWrapperCollection2 = new NodeCollection();
            Debug2.assertTrue(enumerator.hasNext());
            itemWrapperCollection2.add((ItemWrapper) enumerator.next());
            float f = list.get(n);
            // Without a hasNext() call this returns the item just added again, so itemWrapper is
            // the run's first wrapper, which later holds the series.
            ItemWrapper itemWrapper = (ItemWrapper) enumerator.next();
            int n2 = 1;
            boolean continuing;
            do {
                // Example: offsets 10, 12, 30 give f = 10; 12 differs by 0.2 of f, so the run
                // continues, while 30 differs by 2.0 and stops it, leaving items 0 to 2 in the run
                // with n2 = 3.
                continuing = ElementFitter.isRunContinuing(n, f, list);
                n2++;
                // Moves to the next item, which joins the run whether or not the run continues
                // after it.
                enumerator.hasNext();
                itemWrapperCollection2.add((ItemWrapper) enumerator.next());
                n++;
            } while (continuing);
            // A run of three or more items is always accepted; a two-item run only under
            // isRunEnd's look-ahead rule.
            if (ElementFitter.isRunEnd(n2, n, f, list)) {
                ItemSeries itemSeries = new ItemSeries();
                IEnumerator enumerator2 = itemWrapperCollection2.iterator();
                while (enumerator2.hasNext()) {
                    // Both next() calls return the same current item, so each member's element
                    // goes into the series and that member's wrapper is released.
                    itemSeries.addShape(((ItemWrapper) enumerator2.next()).getElement());
                    ((ItemWrapper) enumerator2.next()).release();
                }
                // The run's first wrapper is reused to hold the new series.
                itemWrapper.setElement(itemSeries);
                bl = true;
            }
        }
        return bl;
    }

    /**
     * Builds the Y offsets that groupRuns compares, walking the collection's sortedView. Each
     * entry is an item's Y minus the Y of a reference item: the first item read, replaced by the
     * last item read each time the outer loop repeats. Null input gives null.
     */
    public static List<Float> computeGaps(NodeCollection itemWrapperCollection) {
        if (null == itemWrapperCollection) {
            return null;
        }
        LinkedList<Float> linkedList = new LinkedList<Float>();
        ItemWrapper itemWrapper = null;
        ItemWrapper itemWrapper2 = null;
        LayoutItem layoutItem = itemWrapperCollection.sortedView();
        while (layoutItem.isReady()) {
            if (null == itemWrapper) {
                layoutItem.isDone();
                itemWrapper = layoutItem.getCurrentItem();
                layoutItem.isReady();
            } else {
                itemWrapper = itemWrapper2;
            }
            while (layoutItem.isDone()) {
                itemWrapper2 = layoutItem.getCurrentItem();
                linkedList.add(Float.valueOf(itemWrapper2.getElement().getPosition().getY() - itemWrapper.getElement().getPosition().getY()));
            }
        }
        return linkedList;
    }

    /**
     * Decides whether a finished run becomes a series: n is its item count, n2 the offset index
     * where it stopped, f its first offset. Three or more items always qualify. Otherwise the run
     * qualifies when no entry exists at n2 + 1, or when that entry exceeds f: with f = 10, an
     * entry of 15 qualifies and 8 does not.
     */
    public static boolean isRunEnd(int n, int n2, float f, List<Float> list) {
        if (null == list) {
            return false;
        }
        boolean bl = false;
        if (n >= 3) {
            bl = true;
        } else if (n2 + 1 < list.size()) {
            if (list.get(n2 + 1).floatValue() > f) {
                bl = true;
            }
        } else {
            bl = true;
        }
        return bl;
    }

    /**
     * True when an entry follows index i and it differs from f by less than 34% of f, so f = 10
     * accepts values strictly between 6.6 and 13.4. A zero f makes the division give infinity or
     * NaN, so the run never continues.
     */
    public static boolean isRunContinuing(int i, float f, List<Float> list) {
        if (null == list) {
            return false;
        }
        boolean bl = false;
        if (i + 1 < list.size() && MathUtils.abs(f - list.get(i + 1).floatValue()) / f < 0.34f) {
            bl = true;
        }
        return bl;
    }
}
