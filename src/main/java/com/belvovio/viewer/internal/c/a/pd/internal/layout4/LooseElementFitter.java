package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextPiece;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * A class that merges near text elements into groups.
 */
public class LooseElementFitter {

    /**
     * FULL_RATIO is the default proximity ratio. FIT_RATIO is the largest relative gap difference
     * that still counts as the same spacing. MAX_GROUP_SIZE is the member count at which a gap run
     * is always accepted.
     */
    public static final float FULL_RATIO = 1.0f;
    public static final float FIT_RATIO = 0.34f;
    public static final int MAX_GROUP_SIZE = 3;

    /**
     * Finds spatially-close loose text elements and concatenates them into aligned
     * elements.
     *
     * @param neighbours Paragraph to search all single loose text elements in.
     */
    public static void fitLooseElements(TextBlockLayout neighbours) {
        if (neighbours == null)
            return;
        boolean result;
        // Passes repeat until none of them changes anything. The last pass searches with twice the
        // default proximity. normalize runs between passes so each pass sees the updated
        // collection.
        do {
            result = mergeNeighbours(neighbours, FULL_RATIO);

            neighbours.normalize();

            result |= mergeFloatingGroups(neighbours);
            result |= mergeOverlapping(neighbours);
            result |= mergeNeighbours(neighbours, 2.0f);

            neighbours.normalize();
        } while (result);
    }

    /**
     * Identifies clusters of neighbouring text lines and wraps them into containers.
     *
     * @param neighbours Page space.
     * @param area       Proximity ratio used to search neighbours.
     */
    public static boolean mergeNeighbours(TextBlockLayout neighbours, float area) {
        if (neighbours == null)
            return false;
        boolean result = false;
        // Reused for every element and cleared at the start of each iteration.
        SortedItemCollection pageContent = new SortedItemCollection();
        // Moved elements are collected here and added back only after the loop, so the collection
        // keeps its entries while it is being iterated.
        TextBlockLayout delayedAddition = new TextBlockLayout();

        for (ItemReference pageTree : neighbours) {
            pageContent.clear();

            collectNeighbours(pageContent, pageTree, neighbours, area);

            if (pageContent.isEmpty()) continue;

            pageContent.addFirst(pageTree);
            // Offsets are recorded after the base element is prepended and the content sorted the
            // way grouping reads it, so index i still names the same element afterwards and moved
            // elements can be detected.
            pageContent.setSortKey(0);
            List<PointF2> positions = collectBounds(pageContent);

            boolean pageResult = groupByGap(pageContent);
            if (pageResult) {
                restoreUnmatched(delayedAddition, positions, pageContent);
            }
            result |= pageResult;
        }
        if (!delayedAddition.isEmpty()) {
            neighbours.addFrom(delayedAddition);
        }
        return result;
    }


    public static void restoreUnmatched(TextBlockLayout delayedAddition, List<PointF2> positions, SortedItemCollection pageContent) {
        if (positions == null)
            return;
        // Stops at the first element that is still at its recorded offset. Detached elements are
        // skipped. Every other element is queued for re-addition and cleared here.
        for (int i = 0; i < positions.size(); i++) {
            ItemReference pageTree = pageContent.get(i);
            LayoutElement elem = pageTree.getElement();

            if (elem.isDetached())
                continue;

            if (PointF2.isSamePoint(elem.getOffset(), positions.get(i)))
                return;

            delayedAddition.add4(elem);
            pageTree.clearElement();
        }
    }

    public static List<PointF2> collectBounds(SortedItemCollection pageContent) {
        if (pageContent == null)
            return null;
        List<PointF2> positions = new LinkedList<PointF2>();
        for (int i = 0; i < pageContent.size(); i++) {
            positions.add(pageContent.get(i).getElement().getOffset().getPosition());
        }
        return positions;
    }

    /**
     * Finds spatially-adjacent floating groups and inserts adjacent loose objects into them.
     *
     * @param neighbours Searched collection of groups.
     */
    public static boolean mergeFloatingGroups(TextBlockLayout neighbours) {
        if (neighbours == null)
            return false;

        boolean result = false;

        TextBlockLayout updated = new TextBlockLayout();

        for (ItemReference tree : neighbours) {
            if (!(tree.getElement() instanceof ElementSeries))
                continue;
            ElementSeries container = (ElementSeries) tree.getElement();
            boolean changed = false;

            // Only elements found to the right of the container are considered for attachment.
            SortedItemCollection neighbourStores = neighbours.findRight(tree, 0, 0);
            PointF2 containerCoord = container.getOffset().getPosition();

            for (ItemReference next : neighbourStores) {
                LayoutElement neighbour = next.getElement();

                if (!GeometryUtil.isAttachable(neighbour, container))
                    continue;
                changed = true;

                container.add4(neighbour);
                next.clearElement();
            }

            // Re-insert the container if its position changed
            if (PointF2.hasMoved(containerCoord, container.getOffset())) {
                updated.add4((LayoutElement) container);
                tree.clearElement();
            }

            result |= changed;
        }
        if (!updated.isEmpty()) {
            neighbours.addFrom(updated);
        }
        return result;
    }

    /**
     * Finds elements overlapping with other ones and merges them into one big container.
     *
     * @param neighbours Elements suitable for ordering.
     */
    public static boolean mergeOverlapping(TextBlockLayout neighbours) {
        if (neighbours == null)
            return false;

        TextBlockLayout updated = new TextBlockLayout();

        PointF2 coord;
        boolean result = false;

        for (ItemReference tree : neighbours) {
            if (!(tree.getElement() instanceof ElementSeries))
                continue;

            ElementSeries pe = (ElementSeries) tree.getElement();
            coord = pe.getOffset().getPosition();

            boolean changed = false;

            SortedItemCollection affected = neighbours.findRight(tree, 0, 0);
            for (ItemReference change : affected)
            {
                PointF2 pos = change.getElement().getOffset().getPosition();
                // Only elements lying inside the container are fitted. Any element that moved,
                // including the container itself, is re-added after the loop.
                if (GeometryUtil.isContained(change.getElement(), pe)) {
                    changed |= fitElement(pe, change);
                }
                if (PointF2.hasMoved(change.getElement().getOffset(), pos)) {
                    updated.add4(change.getElement());
                    change.clearElement();
                }
            }
            if (PointF2.hasMoved(tree.getElement().getOffset(), coord)) {
                updated.add4(tree.getElement());
                tree.clearElement();
            }

            result |= changed;
        }
        if (!updated.isEmpty()) {
            neighbours.addFrom(updated);
        }
        return result;
    }

    /**
     * Puts element {@param element} into aligned hierarchy node {@param tree}.
     *
     * @param tree    Hierarchy node which insertion point to be.
     * @param element Element which fits given hierarchy node improving alignment.
     * @return Whether anything has been fitted.
     */
    public static boolean fitElement(ElementSeries tree, ItemReference element) {
        if (element == null)
            return false;
        boolean result = false;

        if (element.getElement() instanceof ElementSeries) {
            ElementSeries secondary = (ElementSeries) element.getElement();
            result = fitPairElements(tree, secondary);
        } else if (element.getElement() instanceof TextLine || element.getElement() instanceof TextPiece) {
            if (fitIntoGroup(tree, element.getElement())) {
                element.clearElement();
                result = true;
            }
        } else {
            // Only ElementSeries, TextLine and TextPiece are supported. Any other element type
            // throws.
            throw new InvalidOperationException2("Please report exception. Unknown PageElement found in FitLoosePageElementsTogether method.");
        }
        return result;
    }

    /**
     * Fits elements of the smaller of {@param tree} and {@param other} into the bigger one.
     *
     * @param tree  First group.
     * @param other Second group.
     * @return Whether any element has been moved.
     */
    public static boolean fitPairElements(ElementSeries tree, ElementSeries other) {
        if (tree == null)
            return false;
        boolean result = false;

        double areaA = tree.getBounds().getWidth() * tree.getBounds().getHeight();
        double areaB = other.getBounds().getWidth() * other.getBounds().getHeight();

        ElementSeries bigger, smaller;
        // On equal areas the first argument is treated as the bigger group.
        if (areaB > areaA) {
            bigger = other;
            smaller = tree;
        } else {
            bigger = tree;
            smaller = other;
        }

        for (ItemReference neighbourStore : smaller) {
            LayoutElement neighbour = neighbourStore.getElement();
            if (fitIntoGroup(bigger, neighbour)) {
                neighbourStore.clearElement();
                result = true;
            }
        }
        if (result) {
            // The smaller group is normalized only when at least one member was moved out of it.
            smaller.normalize();
        }
        return result;
    }

    /**
     * Adds the element to the group if it is aligned with one of the group's elements and fits
     * inside the group's bounds.
     *
     * @param dest       Group to shelter all elements.
     * @param searchElem Element to be placed into the group.
     * @return Whether given element has been added.
     */
    public static boolean fitIntoGroup(ElementSeries dest, LayoutElement searchElem) {
        if (dest == null)
            return false;
        boolean result = false;
        for (ItemReference store :
                dest) {
            LayoutElement elem = store.getElement();

            // The element joins at most once: at the first member sharing its X offset, and only
            // if it lies within the group's bounds.
            if (GeometryUtil.isAligned(searchElem.getOffset().getX(), elem.getOffset().getX())) {
                if (GeometryUtil.isInsideBounds(dest, searchElem)) {
                    dest.add4(searchElem);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Recursively collects related text lines located near the given one.
     *
     * @param neighbours Collection receiving suitable elements.
     * @param group     Element that should have suitable ones located near it.
     * @param tree      Collection to search for suitable elements.
     * @param proximity     Ratio of proximity used for the search.
     */
    public static void collectNeighbours(SortedItemCollection neighbours, ItemReference group, TextBlockLayout tree, float proximity) {
        if (group == null)
            return;
        // Only non-empty TextLine elements start a search. Other element types are ignored.
        TextLine baseElement = (group.getElement() instanceof TextLine ? (TextLine) group.getElement() : null);
        if (baseElement == null || baseElement.getPartCount() == 0)
            return;

        for (ItemReference neighbour : tree.findNear(group, proximity, FULL_RATIO)) {
            TextLine currentElement = (neighbour.getElement() instanceof TextLine ? (TextLine) neighbour.getElement() : null);

            if (currentElement == null || !SubjectBlock.areRelated(baseElement, currentElement, tree))
                continue;

            // Elements are compared by identity. "exist" becomes false when the element is already
            // collected, which also prevents infinite recursion on mutual neighbours.
            boolean exist = true;
            for (ItemReference alreadyAdded : neighbours) {
                if (alreadyAdded.getElement() == neighbour.getElement()) {
                    exist = false;
                    break;
                }
            }
            if (!exist)
                continue;
            neighbours.add(neighbour);

            // Recursion makes the result transitive: neighbours of neighbours are included too.
            collectNeighbours(neighbours, neighbour, tree, proximity);
        }
    }

    /**
     * Groups consecutive elements separated by similar gaps and replaces the first element of
     * each accepted group with a container holding the group.
     *
     * @param pageContent     All detached loose objects to be merged into new large ones.
     */
    public static boolean groupByGap(SortedItemCollection pageContent) {
        if (pageContent == null)
            return false;

        boolean result = false;
        List<Float> spacings = computeGaps(pageContent);

        ElementIterator it = pageContent.iterator();

        for (int i = 0; i < spacings.size(); i++) {
            SortedItemCollection group = new SortedItemCollection();

            it.hasNext();
            group.add((ItemReference) it.next());

            float spacing = spacings.get(i);
            ItemReference first = (ItemReference) it.next();
            int inserted = 1;
            boolean gapSmall;
            // Extends the run while the next gap stays within FIT_RATIO of the run's first gap.
            do {
                gapSmall = isGapSmall(i, spacing, spacings);
                inserted++;

                it.hasNext();
                group.add((ItemReference) it.next());

                i++;
            } while (gapSmall);

            if (shouldContinueGroup(inserted, i, spacing, spacings)) {
                ElementSeries container = new ElementSeries();
                ElementIterator groupIt = group.iterator();
                while (groupIt.hasNext()) {
                    container.add4(((ItemReference) groupIt.next()).getElement());
                    ((ItemReference) groupIt.next()).clearElement();
                }

                first.setElement(container);
                result = true;
            }
        }
        return result;
    }


    /**
     * Computes horizontal spacings between consecutive elements of the collection.
     *
     * @param pageContent    List to analyze for spacing between stored elements.
     * @return List of found spacings between elements. */
    public static List<Float> computeGaps(SortedItemCollection pageContent) {
        if (pageContent == null)
            return null;
        List<Float> spacings = new LinkedList<Float>();
        ItemReference current = null, previous = null;
        ElementCursor it = pageContent.asIterator();
        while (it.canAdvance()) {
            if (previous == null) {
                it.hasCurrent();

                previous = it.getCurrent();
                it.canAdvance();
            } else {
                previous = current;
            }
            while (it.hasCurrent()) {
                current = it.getCurrent();
                // Gaps are differences of X offsets between consecutive elements.
                spacings.add(current.getElement().getOffset().getX() - previous.getElement().getOffset().getX());
            }
        }
        return spacings;
    }


    /**
     * Determines whether grouping of several near elements into one element as defined by several parameters.
     *
     * @param inserted    Number of elements supposed to go into new group.
     * @param it       The index where the iterator currently stands.
     * @param baseWidth      Initial gap between detached reference and following object.
     * @param spacings List of all spacings between objects in original collection.
     * @return Whether group should be continued. */
    public static boolean shouldContinueGroup(int inserted, int it, float baseWidth, List<Float> spacings) {
        if (spacings == null)
            return false;
        // A run is accepted once it reaches MAX_GROUP_SIZE members, when the following gap is
        // wider than the base gap, or when no gap follows.
        if (inserted >= MAX_GROUP_SIZE)
            return true;
        if ((it + 1) < spacings.size()) {
            if (spacings.get(it + 1) > baseWidth)
                return true;
        } else
            return true;
        return false;
    }


    /**
     * Checks if the next spacing is close enough to the base one to be included into one large element.
     *
     * @param it         The current index in the spacings.
     * @param baseWidth    Initial gap between detached reference and following object.
     * @param spacings   List of all spacings between objects in original collection.
     * @return Whether the next spacing is close to the base one. */
    public static boolean isGapSmall(int it, float baseWidth, List<Float> spacings) {
        if (spacings == null)
            return false;
        // Check if index is in range of the list
        if ((it + 1) < spacings.size()) {
            // The relative difference is taken against the base gap. With a base of 10, a next gap
            // of 12 gives 0.2 (small), while 14 gives 0.4 (not small). A zero base makes the float
            // division infinite or NaN, so the check is false.
            if ((MathHelper.abs(baseWidth - spacings.get(it + 1))) / baseWidth < FIT_RATIO)
                return true;
        }
        return false;
    }
}
