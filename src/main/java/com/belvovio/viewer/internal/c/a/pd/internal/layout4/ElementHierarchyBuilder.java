package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.DeletedTextGrouping;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Builds a tree of nested LineGroup containers whose orientation alternates level by level. The
 * instance keeps the layout being processed in a field, so one builder should serve only one build
 * at a time.
 */
public class ElementHierarchyBuilder {

    /**
     * Replaced on every buildHierarchy call. findSideGroup and createSideCandidate query this
     * field, so they work against the layout last passed to buildHierarchy.
     */
    private TextBlockLayout elementList = new TextBlockLayout();

    /**
     * Builds hierarchy of layout elements and stores them as {@link LineGroup} containers.
     *
     * @param elements List of intermediate tree elements.
     * @return Structure organized tree node.
     */
    public LineGroup buildHierarchy(TextBlockLayout elements) {
        // A null layout gives a null tree, not an empty group.
        if (elements == null) return null;

        this.elementList = elements;

        // The root is horizontal (false). Each recursion level below it flips the orientation.
        LineGroup horizontalRootGroup = new LineGroup(false);
        addChildElements(horizontalRootGroup, elementList.itemsAt(0, false), false);
        horizontalRootGroup.normalize();
        // Nested containers are flattened only after the whole tree is built and normalized.
        groupNestedContainers(horizontalRootGroup);
        return horizontalRootGroup;
    }

    /**
     * Recursively parses elements for current structure item as defined by orientation and adds
     * detected groups and singular elements.
     *
     * @param parentGroup  Document structure element enclosing currently processed elements.
     * @param groupContent Collection of aligned elements to be filtered and added to given element.
     * @param orientation  Alignment of elements in given collection.
     */
    public void addChildElements(LineGroup parentGroup, SortedItemCollection groupContent, boolean orientation) {
        if (groupContent == null) {
            return;
        }

        // With grouping disabled the result is a single flat level in the collection's order, with
        // no side search.
        if (!ThreadContext.getInstance().getSettings().isEnabled()) {

            // Grouping disabled: add elements directly
            Iterator iterator = groupContent.iterator();
            try {
                while (iterator.hasNext()) {
                    parentGroup.add4(((ItemReference) iterator.next()).getElement());
                }
            } finally {
                // Iterators are disposed in finally, so an exception during add4 still releases
                // them.
                if (iterator instanceof Disposable) {
                    ((Disposable) iterator).dispose();
                }
            }
            return;
        }

        Iterator iterator = groupContent.iterator();
        try {
            while (iterator.hasNext()) {
                ItemReference reference = (ItemReference) iterator.next();
                LineGroup perpendElement = null;

                // Gather elements from the left/top, right/bottom side of current element
                SortedItemCollection siblingElements = findSideGroup(reference, groupContent, orientation);

                // If no side elements added - put given element
                if (siblingElements.isEmpty() || (reference.getElement() instanceof PictureElement && ((PictureElement) reference.getElement()).getHighlighted())) {
                    parentGroup.add4(reference.getElement());
                    // Clearing the reference marks the element as consumed in the source
                    // collection.
                    reference.clearElement();
                } else {
                    // Side neighbours go into a group of the opposite orientation, which is filled
                    // recursively before the base element is appended.
                    perpendElement = new LineGroup(!orientation);
                    addChildElements(perpendElement, siblingElements, !orientation);
                    parentGroup.add4((LayoutElement) perpendElement);
                }
                // A DeletedTextGrouping that has neighbours is neither added nor cleared here.
                if (!(reference.getElement() instanceof DeletedTextGrouping) && perpendElement != null) {
                    perpendElement.add4(reference.getElement());
                    reference.clearElement();
                }
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    /**
     * Recursively processes nested line groups and re-adds their elements directly.
     *
     * @param lineGroup Elements to organize.
     */
    public void groupNestedContainers(LineGroup lineGroup) {
        if (lineGroup == null) {
            return;
        }

        // Process each inner container
        for (ItemReference ref : lineGroup) {
            if (ref.getElement() instanceof LineGroup) {
                groupNestedContainers((LineGroup) ref.getElement());
            }
        }
        // Re-add inner elements into the container
        replaceWithList(lineGroup);
    }


    /**
     * Reorganizes elements in given document hierarchy container moving all elements directly
     * into given container. Used to normalize tree-like hierarchy.
     *
     * @param lineGroup Container enclosing objects for direct management.
     */
    public void replaceWithList(LineGroup lineGroup) {
        if (lineGroup == null) {
            return;
        }

        // Elements are copied out and their references cleared before normalize. They are then
        // added back as one range, so the group keeps the same elements under fresh references.
        GenericList<LayoutElement> elements = new GenericList<LayoutElement>();
        for (ItemReference ref : lineGroup) {
            elements.addItem(ref.getElement());
            ref.clearElement();
        }
        lineGroup.normalize();

        lineGroup.addRange((List) elements);
    }

    // Collects candidate elements on both sides of the given element
    public SortedItemCollection collectSideCandidates(ItemReference reference, SortedItemCollection groupContent, boolean orientation) {
        SortedItemCollection result = new SortedItemCollection();

        // Index 0 searches the top/left side and index 1 the bottom/right side, in the orientation
        // opposite to the group's.
        for (int sideIndex = 0; sideIndex < 2; sideIndex++) {
            result.addMissing(createSideCandidate(reference, groupContent, !orientation, sideIndex));
        }

        return result;
    }

    /**
     * Retrieves elements side by side with given element (for current orientation).
     *
     * @param baseElement   Element to base adjacency detection.
     * @param groupContent  List of elements aligned by stated orientation.
     * @param addOrientation Direction of element alignment.
     * @return Collection of items directly attached to investigated element.
     */
    public SortedItemCollection findSideGroup(ItemReference baseElement, SortedItemCollection groupContent, boolean addOrientation) {
        SortedItemCollection result = collectSideCandidates(baseElement, groupContent, addOrientation);

        // For vertical alignment (true) the direct side candidates are the final answer, with no
        // expansion.
        if (addOrientation) {
            return result;
        }

        if (!result.isEmpty()) {
            boolean expand;
            do {
                expand = false;
                Rectangle2 range = result.toLayout().copy();
                // The search box is the union of the candidates' layout and the area between it
                // and the base element.
                Rectangle2.between(range.copy(), baseElement.getElement().getBounds().copy()).accumulateInto(range);

                SortedItemCollection enlargedGroup = elementList.itemsIn(range.copy());

                if (enlargedGroup == null) {
                    break;
                }

                // Only items of the current group may join, so the search never pulls in elements
                // from other branches.
                enlargedGroup.retainAll(groupContent);

                // Expand while the enlarged group grows but stays smaller than the whole group
                if ((result.size() < enlargedGroup.size()) && (enlargedGroup.size() < groupContent.size())) {
                    result = enlargedGroup;
                    expand = true;
                }
            } while (expand);
        }
        return result;
    }

    /**
     * Reduces collection of spatially-adjacent elements only to those not sharing a row or column
     * with the given element, depending on orientation.
     *
     * @param groupTo       Element to base search of elements on alignment.
     * @param addOrientation Direction of alignment of elements in collection.
     * @param sideElements  Collection of elements adjacent to containing side of
     *                      element given. Alignment of elements is defined by {@param
     *                      addOrientation}.
     */
    public static SortedItemCollection filterByAlignment(ItemReference groupTo, boolean addOrientation,
                                                         SortedItemCollection sideElements)
    {
        // Null input gives null, not an empty collection.
        if (sideElements == null) {
            return null;
        }

        SortedItemCollection filteredList = new SortedItemCollection();

        boolean alignedAsCollection;
        for (ItemReference currNode : sideElements) {
            if (addOrientation) {
                // Rows
                alignedAsCollection = !GeometryUtil.sharesRow(currNode.getElement(), groupTo.getElement());
            } else {
                // Columns
                alignedAsCollection = !GeometryUtil.sharesColumn(currNode.getElement(), groupTo.getElement());
            }

            if (alignedAsCollection) {
                filteredList.add(currNode);
            }
        }
        return filteredList;
    }

    /**
     * Set side flags to items of aggregated group set
     *
     * @param aggrGroup Aggregated group set
     * @param orientation Orientation
     * @param sort Sort
     */
    public void setSideFlags(SortedItemCollection aggrGroup, boolean orientation, int sort) {
        // Aggr group null
        if (aggrGroup == null) {
            return;
        }

        // Get flag
        boolean isPairGroup = sort == 0;

        // Calculate side point for single item
        int order;
        // Maps orientation and side to the sort code. Orientation true gives 4 for side 0 and 3
        // for side 1. Orientation false gives 2 for side 0 and 1 for side 1. Only side 0 is
        // flagged as a pair group.
        if (orientation) {
            order = sort == 0 ? 4 : 3;
        } else {
            order = sort == 0 ? 2 : 1;
        }

        // Set side point
        aggrGroup.setSort(order, isPairGroup);
    }

    /**
     * Create aggregated group set for given group.
     *
     * @param toPage Base element
     * @param groupContent Group to aggregate
     * @param orientation Orientation
     * @param sort Sort [0 - Top/Left], [1 - Bottom/Right]
     * @return Aggregated set
     */
    public SortedItemCollection createSideCandidate(ItemReference toPage, SortedItemCollection groupContent, boolean orientation, int sort) {

        // Group content null page null
        if (groupContent == null || toPage == null) {
            return null;
        }

        SortedItemCollection adjElements;

        // Get adjacent items
        if (orientation) {
            // Find above/below aggr group
            if (sort == 0) {
                // Vertical search: the limit is the full layout height, so everything above or
                // below is a candidate.
                adjElements = elementList.findAbove(toPage, 0, elementList.getBounds().getHeight());
            } else {
                adjElements = elementList.findBelow(toPage, 0, elementList.getBounds().getHeight());
            }
        } else {
            // Set proximity box
            Rectangle2 proximityReg = groupContent.toLayout().copy();

            if (sort == 0) {
                // Horizontal search: the distance is measured to the group's left edge. For
                // example, with the group's left edge at 100 and this element's right edge at 250,
                // findRight gets 150.
                adjElements = elementList.findLeft(toPage, MathHelper.abs(proximityReg.getLeft() - toPage.getElement().getBounds().getLeft()), 0);
            } else {
                adjElements = elementList.findRight(toPage, MathHelper.abs(toPage.getElement().getBounds().getRight() - proximityReg.getLeft()), 0);
            }
        }

        // Remove the filtered elements
        adjElements.removeAll(filterByAlignment(toPage, orientation, adjElements));

        // Chain group
        adjElements.retainAll(groupContent);

        // Set aggregated group side point
        if (!adjElements.isEmpty()) {
            // Side flags are set only on a non-empty result.
            setSideFlags(adjElements, orientation, sort);
        }

        // Return aggregated group
        return adjElements;
    }
}
