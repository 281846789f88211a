/*
 * Computes start and end dates for layout nodes in two phases run by the base processor.
 * prepareItems raises early node starts to the context start and seeds the root with the context
 * start and end. finishItems places each visible item of the current step, either directly or
 * through its links, and runs a ConstraintSolver. It then rebuilds the itemsById registry, derives
 * boundary dates for unresolved items, lays out the root and writes the root's end back to the
 * context. itemsById is shared state: collectItems clears and refills it, and isResolved,
 * hasItemLink and applyBoundaries read it, so items visited later see registrations made earlier.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.layout6.runtime.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.layout6.runtime.lang.Operators;
import java.util.Iterator;

class IFormatDataSource extends AbstractItemProcessor
{
    private void collectItems()
    {
        // The registry is rebuilt from empty on every call, so entries from an earlier finishItems
        // run cannot affect isResolved or hasItemLink.
        itemsById.clear();
        // Both passes below iterate this same cachedItems list instead of calling getItems again.
        VersionedList<LayoutNode> cachedItems = new VersionedList<>(getItems());

        // First pass, over items accepted by HiddenLeafFilter. Items with a positive TYPE_52 value
        // are registered unchanged. Other items qualify only when TYPE_73 equals 1 or a link from
        // a visible leaf reaches them; these take TYPE_40 and TYPE_41 as their start and end
        // before they are registered.
        Iterator iterator = CommonUtils.filter(cachedItems, new HiddenLeafFilter()).iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNode item = (LayoutNode) iterator.next();
                if (item.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() > 0)
                {
                    itemsById.addItem(item.get(FieldTypeCodes.TYPE_0_INT.key()), item);
                } else if (item.get(FieldTypeCodes.TYPE_73_INT.key()).intValue() == 1 || hasLinkedAncestor(item))
                {
                    item.set(FieldTypeCodes.TYPE_12_DATE.key(), item.find(FieldTypeCodes.TYPE_40_DATE).value());
                    item.set(FieldTypeCodes.TYPE_13_DATE.key(), item.find(FieldTypeCodes.TYPE_41_DATE).value());
                    itemsById.addItem(item.get(FieldTypeCodes.TYPE_0_INT.key()), item);
                }
            }
        } finally
        {
            // Disposal runs in finally, so the iterator is released even when a lookup inside the
            // loop throws; every iterator in this class uses the same pattern.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Second pass, over visible leaf items. Those with TYPE_52 equal to 0 get TYPE_40 and
        // TYPE_41 copied into their start and end. Any item whose TYPE_0 id is not yet registered
        // is then added, so an entry made by the first pass is kept.
        Iterator visibleIterator = CommonUtils.filter(CommonUtils.filter(cachedItems, new VisibilityFilter()), new VisibleLeafFilter()).iterator();
        try
        {
            while (visibleIterator.hasNext())
            {
                LayoutNode item = (LayoutNode) visibleIterator.next();
                if (item.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() == 0)
                {
                    item.set(FieldTypeCodes.TYPE_12_DATE.key(), item.find(FieldTypeCodes.TYPE_40_DATE).value());
                    item.set(FieldTypeCodes.TYPE_13_DATE.key(), item.find(FieldTypeCodes.TYPE_41_DATE).value());
                }
                if (!itemsById.containsKey(item.get(FieldTypeCodes.TYPE_0_INT.key())))
                {
                    itemsById.addItem(item.get(FieldTypeCodes.TYPE_0_INT.key()), item);
                }
            }
        } finally
        {
            if (Operators.is(visibleIterator, Disposable.class)) {
                ((Disposable) visibleIterator).dispose();
            }
        }

        // This runs last because applyBoundaries depends on itemsById: an item that is already
        // registered is skipped, and an unregistered one gets bounds only if one of its link
        // starts is already in the registry.
        iterateVisible(getCurrentStep().getItems(), new ItemVisitor()
        {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
            }

            @Override
            public void visitItem(LayoutNode item)
            {
                IFormatDataSource.this.applyBoundaries(item);
            }
        });
    }

    /**
     * Sends every visible item of the current step through applyDirect, then lays out the whole
     * root; finishItems calls this before the constraint solver runs.
     */
    private void processItems()
    {
        iterateVisible(getCurrentStep().getItems(), new ItemVisitor()
        {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
            }

            @Override
            public void visitItem(LayoutNode item)
            {
                IFormatDataSource.this.applyDirect(item);
            }
        });
        // Layout here passes true as its second argument, while the final layout in finishItems
        // passes false.
        NodeLayout.layoutNode(getContext().getRoot(), true, false);
    }

    @Override
    protected void prepareItems()
    {
        // Start clamp: a descendant with a valid TYPE_101 value and no special font has its
        // TYPE_12 start raised in place to the context start when the start is earlier. For
        // example, a start of day 3 against a context start of day 5 becomes day 5. A start equal
        // to DateValue.MIN_VALUE is left as it is.
        DateValue sourceStart = getContext().find(KeyTags.tagKeyDate13).value();
        Iterator iterator = getContext().getRoot().getDescendants().iterateAll();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNode item = (LayoutNode) iterator.next();
                if ((item.get(FieldTypeCodes.TYPE_101_OBJ.key()).hasValue()) && (item.get(FieldTypeCodes.TYPE_101_OBJ.key()).isValid()) && (!item.hasSpecialFont()))
                {
                    DateValue newStart = item.find(FieldTypeCodes.TYPE_12_DATE).value();
                    if ((DateValue.lessThan(newStart, sourceStart)) && (DateValue.notEqual(newStart, DateValue.MIN_VALUE))) {
                        newStart.assign(sourceStart);
                    }
                }
            }
        } finally
        {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The root is seeded with the context start and end; finishItems later copies the root's
        // resulting end back into tagKeyDate14.
        getContext().getRoot().set(FieldTypeCodes.TYPE_12_DATE.key(), sourceStart.value());
        getContext().getRoot().set(FieldTypeCodes.TYPE_13_DATE.key(), getContext().find(KeyTags.tagKeyDate14).value());
    }

    /**
     * Derives a locked item's start: it takes the base from currentStart, lets
     * RangeCalc.resolveBoundary adjust it, then shifts it by the TYPE_79 duration. When TYPE_73 is
     * not 2 and the layout helper holds that date, the helper's stored date is overwritten with
     * the result.
     */
    private DateValue resolvePosition(LayoutNode item)
    {
        DateValue sourceStart = currentStart(item).value();
        DateValue newStart = RangeCalc.resolveBoundary(item, sourceStart.value())
                .offset(item.get(FieldTypeCodes.TYPE_79_OBJ.key()).asEnum().toDate()).value();

        if ((item.get(FieldTypeCodes.TYPE_73_INT.key()).intValue() != 2) && (item.getLayoutHelper().containsDate(newStart.value()))) {
            item.getLayoutHelper().findDate(newStart.value()).assign(newStart);
        }
        return newStart;
    }

    /**
     * Picks the base start in priority order: the owner's tagKeyDate13 for special-font items,
     * then the item's own TYPE_12 when TYPE_101 is set and valid, and otherwise the TYPE_12 of the
     * processor's current item.
     */
    private DateValue currentStart(LayoutNode item)
    {
        DateValue cachedStart = getCurrentItem().find(FieldTypeCodes.TYPE_12_DATE).value();
        if (item.hasSpecialFont()) {
            return item.getOwner().find(KeyTags.tagKeyDate13);
        }
        if ((item.get(FieldTypeCodes.TYPE_101_OBJ.key()).hasValue()) && (item.get(FieldTypeCodes.TYPE_101_OBJ.key()).isValid())) {
            return item.find(FieldTypeCodes.TYPE_12_DATE).value();
        }
        return cachedStart;
    }

    /**
     * True only when the item has overflow A and its page view holds a Link whose start node is a
     * visible leaf; the search stops at the first such link.
     */
    private static boolean hasLinkedAncestor(LayoutNode item)
    {
        if (!item.hasOverflowA()) {
            return false;
        }
        Link link = (Link)CommonUtils.firstMatchWith(Link.class, item.getPageView(), new Predicate()
        {
            public boolean isVisible(Link link)
            {
                return VisibilityFilter.isVisibleLeaf(link.getStart());
            }

            @Override
            public boolean accept(Object o)
            {
                return isVisible((Link)o);
            }
        });
        return link != null;
    }

    /**
     * An item counts as resolved once TYPE_56 differs from MIN_VALUE or its TYPE_0 id is already
     * in itemsById; applyBoundaries returns early for such items.
     */
    private boolean isResolved(LayoutNode item)
    {
        return (DateValue.notEqual(item.find(FieldTypeCodes.TYPE_56_DATE), DateValue.MIN_VALUE)) || (itemsById.containsKey(item.get(FieldTypeCodes.TYPE_0_INT.key())));
    }

    /**
     * Tests whether the start node of any link in the page view is already registered, so the
     * answer depends on which items were registered before this one.
     */
    private boolean hasItemLink(LayoutNode item)
    {
        if (!item.hasOverflowA()) {
            return false;
        }
        Iterator iterator = item.getPageView().iterateAll();
        try
        {
            while (iterator.hasNext())
            {
                Link link = (Link)iterator.next();
                if (itemsById.containsKey(link.getStart().get(FieldTypeCodes.TYPE_0_INT.key()))) {
                    return true;
                }
            }
            return false;
        } finally
        {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void finishItems()
    {
        // Steps run in this order: direct placement, the ConstraintSolver over the current step's
        // items, collectItems, finishing the step, and a final layout. The root's resulting end
        // then becomes the context's tagKeyDate14.
        processItems();

        ConstraintSolver solver = new ConstraintSolver();
        solver.setContext(getContext());
        solver.setIndexList(new VersionedList<>(getCurrentStep().getItems()));
        solver.run();
        collectItems();
        getCurrentStep().finish();
        NodeLayout.layoutNode(getContext().getRoot(), false, false);
        getContext().set(KeyTags.tagKeyDate14.key(), getContext().getRoot().find(FieldTypeCodes.TYPE_13_DATE).value());
    }

    /**
     * Handles only unresolved items. Without a visible linked ancestor, an item needs TYPE_73
     * equal to 1 or a registered link start, and TYPE_73 equal to 1 takes TYPE_40 and TYPE_41
     * directly. In the remaining cases, RangeCalc's outer bounds shifted by the TYPE_79 duration
     * become the start and end. Each handled item is registered, which can let later items pass
     * hasItemLink.
     */
    private void applyBoundaries(LayoutNode item)
    {
        if (isResolved(item)) {
            return;
        }
        if (!hasLinkedAncestor(item))
        {
            if ((item.get(FieldTypeCodes.TYPE_73_INT.key()).intValue() != 1) && (!hasItemLink(item))) {
                return;
            }
            if (item.get(FieldTypeCodes.TYPE_73_INT.key()).intValue() == 1)
            {
                item.set(FieldTypeCodes.TYPE_12_DATE.key(), item.find(FieldTypeCodes.TYPE_40_DATE).value());
                item.set(FieldTypeCodes.TYPE_13_DATE.key(), item.find(FieldTypeCodes.TYPE_41_DATE).value());
                itemsById.addItem(item.get(FieldTypeCodes.TYPE_0_INT.key()), item);
                return;
            }
        }
        RangeCalc.Extent extent = RangeCalc.computeOuterBounds(item).copy();

        item.set(FieldTypeCodes.TYPE_12_DATE.key(), extent.getLow().offset(item.get(FieldTypeCodes.TYPE_79_OBJ.key()).asEnum().toDate()).value());
        item.set(FieldTypeCodes.TYPE_13_DATE.key(), extent.getHigh().offset(item.get(FieldTypeCodes.TYPE_79_OBJ.key()).asEnum().toDate()).value());

        itemsById.addItem(item.get(FieldTypeCodes.TYPE_0_INT.key()), item);
    }

    /**
     * Items with a TYPE_56 date go to PositionUpdater, and locked items go to applyLinked. The
     * rest take outer bounds shifted by TYPE_79, which are stored both as TYPE_38 and TYPE_39 and
     * as the start and end.
     */
    private void applyDirect(LayoutNode item)
    {
        if (DateValue.notEqual(item.find(FieldTypeCodes.TYPE_56_DATE), DateValue.MIN_VALUE))
        {
            new PositionUpdater().update(item);
            return;
        }
        if (item.isLockFlagSet())
        {
            applyLinked(item);
            return;
        }
        RangeCalc.Extent extent = RangeCalc.computeOuterBounds(item).copy();
        // A low bound equal to DateValue.MAX_VALUE stops placement with LinkException before any
        // date is written.
        if (DateValue.equal(extent.getLow(), DateValue.MAX_VALUE)) {
            throw new LinkException(StringDecoder.decode(new byte[]{}));
        }
        item.set(FieldTypeCodes.TYPE_38_DATE.key(), extent.getLow().offset(item.get(FieldTypeCodes.TYPE_79_OBJ.key()).asEnum().toDate()).value());
        item.set(FieldTypeCodes.TYPE_12_DATE.key(), item.find(FieldTypeCodes.TYPE_38_DATE).value());
        item.set(FieldTypeCodes.TYPE_39_DATE.key(), extent.getHigh().offset(item.get(FieldTypeCodes.TYPE_79_OBJ.key()).asEnum().toDate()).value());
        item.set(FieldTypeCodes.TYPE_13_DATE.key(), item.find(FieldTypeCodes.TYPE_39_DATE).value());
        // For a single-root item with an owner cell, the new start and end are mirrored into the
        // cell's START and END values and its render origin. With no owner cell, nothing more
        // changes.
        if (item.isSingleRoot())
        {
            Cell5 cell = item.getItems().getOwnerCell();
            if (cell != null)
            {
                cell.setValue(DateValue.class, CellKey.START.key(), item.find(FieldTypeCodes.TYPE_12_DATE).value());
                cell.setValue(DateValue.class, CellKey.END.key(), item.find(FieldTypeCodes.TYPE_13_DATE).value());
                cell.setRenderOrigin(item.find(FieldTypeCodes.TYPE_12_DATE).value());
            }
        }
    }

    private void applyLinked(LayoutNode item)
    {
        // When TYPE_14 is above zero and both start and end are later than MIN_VALUE, the existing
        // dates are only copied into TYPE_38 and TYPE_39.
        if ((EnumValue.greaterThan(item.get(FieldTypeCodes.TYPE_14_OBJ.key()).asEnum(), EnumValue.ZERO)) && (DateValue.greaterThan(item.find(FieldTypeCodes.TYPE_12_DATE), DateValue.MIN_VALUE)) && (DateValue.greaterThan(item.find(FieldTypeCodes.TYPE_13_DATE), DateValue.MIN_VALUE)))
        {
            item.set(FieldTypeCodes.TYPE_38_DATE.key(), item.find(FieldTypeCodes.TYPE_12_DATE).value());
            item.set(FieldTypeCodes.TYPE_39_DATE.key(), item.find(FieldTypeCodes.TYPE_13_DATE).value());
            return;
        }
        DateValue resolvedStart = resolvePosition(item).value();
        DateValue resolvedEnd;
        // With no end yet, an estimate of start plus the TYPE_14 duration is stored as TYPE_13
        // unless the item has a special font. The local variable is replaced on the next step by
        // the edge resolved from PathSolver2.
        if (DateValue.equal(item.find(FieldTypeCodes.TYPE_13_DATE), DateValue.MIN_VALUE))
        {
            resolvedEnd = item.getLayoutHelper().addDuration(resolvedStart.value(), item.get(FieldTypeCodes.TYPE_14_OBJ.key()).asEnumOrDefault()).value();
            if (!item.hasSpecialFont()) {
                item.set(FieldTypeCodes.TYPE_13_DATE.key(), resolvedEnd.value());
            }
        }
        resolvedEnd = RangeCalc.resolveEdge(item, PathSolver2.solve(item, resolvedStart.value()).value().value()).value();

        // The span length between the resolved start and end, as measured by the layout helper, is
        // compared with TYPE_14 below.
        EnumValue constraintLength = item.getLayoutHelper().getSpan(resolvedStart.value(), resolvedEnd.value()).computeLength().toDate();

        // Special-font items keep their TYPE_12 and TYPE_13; for them only TYPE_38 and TYPE_39
        // change.
        item.set(FieldTypeCodes.TYPE_38_DATE.key(), resolvedStart.value());
        if (!item.hasSpecialFont()) {
            item.set(FieldTypeCodes.TYPE_12_DATE.key(), item.find(FieldTypeCodes.TYPE_38_DATE).value());
        }
        // The end is written only when the TYPE_14 duration equals the measured span. Otherwise
        // TYPE_39 and TYPE_13 keep their previous values, while the start has already been
        // updated.
        if (EnumValue.equal(item.get(FieldTypeCodes.TYPE_14_OBJ.key()).asEnum(), constraintLength))
        {
            item.set(FieldTypeCodes.TYPE_39_DATE.key(), resolvedEnd.value());
            if (!item.hasSpecialFont()) {
                item.set(FieldTypeCodes.TYPE_13_DATE.key(), item.find(FieldTypeCodes.TYPE_39_DATE).value());
            }
        }
    }
}
