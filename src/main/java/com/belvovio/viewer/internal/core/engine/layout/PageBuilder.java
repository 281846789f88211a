/*
 * Turns each unbound page span into a collapsed root Section whose children are items built from
 * that span's page metrics. Items are ranked into a parent/child hierarchy, and the deepest rank
 * decides how many tags the section gets. With metadata on, the items are also linked to layout
 * nodes through the page's offsets. Each span's binding is recorded in the shared PageModel. Each
 * section is added to the context's root sections, which nextSectionId checks when it picks an id.
 */
package com.belvovio.viewer.internal.core.engine.layout;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.engine.layout.base.runtime.Operators;
import com.belvovio.viewer.internal.core.engine.layout.base.system.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;

import java.util.Iterator;

final class PageBuilder
{
    private final PageModel model;
    private final Context context;
    /**
     * Layout nodes keyed by integer, looked up by an offset's OffsetZ in bindShapes.
     */
    private final Dictionary2<Integer, LayoutNode> layoutNodes;

    PageBuilder(Context context, PageModel model, Dictionary2<Integer, LayoutNode> nodes)
    {
        this.context = context;
        this.model = model;
        layoutNodes = nodes;
    }

    /**
     * withMetadata decides whether bindShapes runs; without it the item index map is built but not
     * used further.
     */
    public final void buildPages(boolean withMetadata)
    {
        Iterator iterator = model.getPageSpans().iterateItems();
        try
        {
            while (iterator.hasNext())
            {
                PageSpan pageSpan = (PageSpan) iterator.next();
                // Spans whose index already has a binding are skipped, so calling this again does
                // not create a second section for the same span.
                if (model.getPageBindings().containsKey(pageSpan.getIndex()))
                {
                    continue;
                }
                int sectionId = nextSectionId();
                // Zero means no free id was left, and the span is skipped with no binding
                // recorded, so a later call can try it again.
                if (sectionId == 0)
                {
                    continue;
                }
                Section section = new Section();
                section.setKey(IntFormatter.format(sectionId));
                section.setCaption(pageSpan.getTitle());
                section.setExpanded(false);
                PageBinding pageBinding = new PageBinding(pageSpan, section);
                // The binding is recorded before the items are built; the later steps do not undo
                // it, so an exception after this line leaves the span marked as bound.
                model.getPageBindings().addItem(Integer.valueOf(pageSpan.getIndex()), pageBinding);
                Dictionary2<Integer, Integer> itemIndex = new Dictionary2<Integer, Integer>();
                int maxLevel = buildItems(pageSpan, section, itemIndex);
                // One tag per hierarchy level: if the deepest item has rank 3, the section gets
                // three tags, each with priority 0 and width 4.
                for (int i = 0; i < maxLevel; i++)
                {
                    Label tag = new Label();
                    tag.setPriority(0);
                    tag.setWidth(4);
                    section.getTags().add(tag);
                }

                if (withMetadata)
                {
                    bindShapes(pageSpan, section, itemIndex);
                }
                // The section joins the root sections only once fully built; nextSectionId checks
                // this same collection for each candidate id.
                context.getRootSections().add(section);
            }
        }
        finally
        {
            // Each iterator is disposed in a finally block when it implements Disposable,
            // including when the loop exits by an exception.
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the first id from the default sort-key set that has no root section yet, or 0 if
     * every id is taken. For example, with the set {3, 5, 7} and a root section at 3, the result
     * is 5.
     */
    private int nextSectionId()
    {
        Iterator iterator = SortKeyRegistry.defaultSet().enumerateValues();
        try
        {
            while (iterator.hasNext())
            {
                int index = Operators.unbox(iterator.next(), int.class).intValue();
                if (context.getRootSections().findRootSection(index) == null)
                {
                    return index;
                }
            }

            return 0;
        }
        finally
        {
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Creates one Item per metric of the span and fills parentIndices, which maps each item's
     * index to the metric's width. It then ranks the items and returns the deepest rank, which is
     * 0 when the span has no metrics.
     */
    private int buildItems(PageSpan pageSpan, Section Section, Dictionary2<Integer, Integer> parentIndices)
    {
        VersionedList<PageMetrics> pageEntries = metricsOf(pageSpan);
        Dictionary2<Item, Nullable<Integer>> depth = new Dictionary2<Item, Nullable<Integer>>();
        Iterator iterator = pageEntries.iterateItems();
        try
        {
            while (iterator.hasNext())
            {
                PageMetrics metrics = (PageMetrics) iterator.next();
                Item node = new Item();
                // The metric's height is used as the item's parent reference and its width as the
                // item's own index; assignLevels matches the first against the second.
                node.setParentIndex(metrics.getHeight());
                node.setState(6);
                node.setIndex(metrics.getWidth());
                node.setSortKey(new Nullable<Double>(Double.valueOf(metrics.getOffsetX())));
                node.setText(metrics.getLabel());
                node.setTitle(metrics.getName());
                Section.getChildren().add(node);
                parentIndices.addItem(Integer.valueOf(node.getIndex()), Integer.valueOf(metrics.getWidth()));
                // The depth map keeps the original parent reference, because assignLevels
                // overwrites the item's parentIndex while it walks.
                depth.addItem(node, new Nullable<Integer>(Integer.valueOf(node.getParentIndex())));
            }
        }
        finally
        {
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // A one-element array lets the recursive assignLevels report the maximum rank back to this
        // method, since an int parameter is passed by value.
        int level[] = new int[]
        {
            0
        };
        assignLevels(depth, null, level);
        int maxLevel = level[0];
        Section.getChildren().normalize();
        return maxLevel;
    }

    /**
     * Keeps the model's metrics whose OffsetY equals the span's index, in their original order;
     * the list is empty when none match.
     */
    private VersionedList<PageMetrics> metricsOf(PageSpan span)
    {
        VersionedList<PageMetrics> metrics = new VersionedList<PageMetrics>();
        Iterator iterator = model.getPageMetrics().iterateItems();
        try
        {
            while (iterator.hasNext())
            {
                PageMetrics pageMetrics = (PageMetrics) iterator.next();
                if (pageMetrics.getOffsetY() == span.getIndex())
                {
                    metrics.addItem(pageMetrics);
                }
            }
        }
        finally
        {
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return metrics;
    }

    /**
     * For each offset of the page whose layout node exists, adds an EntryInfo to that node's style
     * for every item of the section whose mapped width equals the offset's OffsetX. Several items
     * can match one offset.
     */
    private void bindShapes(PageSpan pageSpan, Section Section, Dictionary2<Integer, Integer> itemIndex)
    {
        VersionedList offsetLists[] = new VersionedList[]
        {
            null
        };
        // tryGetValue writes the found list into the first array slot; a page with no offsets ends
        // the method with nothing bound.
        if (!model.getOffsetsByPage().tryGetValue(Integer.valueOf(pageSpan.getIndex()), offsetLists))
        {
            return;
        }
        VersionedList<Offset> offsets = offsetLists[0];
        Iterator iterator = offsets.iterateItems();
        try
        {
            while (iterator.hasNext())
            {
                Offset offsetEntry = (Offset) iterator.next();
                LayoutNode node = BufferLookup.lookup(layoutNodes, offsetEntry.getOffsetZ());
                if (node == null)
                {
                    continue;
                }
                Iterator childIterator = Section.getChildren().iterator();
                try
                {
                    while (childIterator.hasNext())
                    {
                        Item item = (Item) childIterator.next();
                        if (itemIndex.get_Item(Integer.valueOf(item.getIndex())).intValue() == offsetEntry.getOffsetX())
                        {
                            node.getStyle().add(new EntryInfo(Section, item));
                        }
                    }
                }
                finally
                {
                    if (Operators.is(childIterator, Disposable.class))
                    {
                        ((Disposable) childIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Ranks items depth-first. A null parent starts the root pass; otherwise the children of
     * parentIndex are ranked one deeper than it. For example, items with index 1 and parent 0,
     * index 2 and parent 1, and index 3 and parent 2 get ranks 1, 2 and 3, and level[0] ends at 3.
     * An item whose parent reference matches no item's index is never reached, so this method does
     * not set its rank.
     */
    private static void assignLevels(Dictionary2<Item, Nullable<Integer>> indices, Item parentIndex, int level[])
    {
        if (parentIndex == null)
        {
            // Items without a usable parent reference become top-level entries.
            Iterator iterator = indices.iterateEntries();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                    // A parent reference that is absent, Integer.MIN_VALUE or 0 counts as a root.
                    boolean isMin = ((Nullable) entry.getValue()).hasValue()
                            && ((Integer) ((Nullable) entry.getValue()).getValueOrDefault(int.class)).intValue() == Integer.MIN_VALUE;
                    boolean isZero = ((Nullable) entry.getValue()).hasValue()
                            && ((Integer) ((Nullable) entry.getValue()).getValueOrDefault(int.class)).intValue() == 0;
                    if (((Nullable) entry.getValue()).hasValue() && !isMin && !isZero)
                    {
                        continue;
                    }
                    ((Item) entry.getKey()).setRank(1);
                    ((Item) entry.getKey()).setParentIndex(0);
                    level[0] = MathHelper.max(level[0], 1);
                    assignLevels(indices, (Item) entry.getKey(), level);
                }
            }
            finally
            {
                if (Operators.is(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        } else
        {
            Iterator iterator = indices.iterateEntries();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                    // Only items whose stored parent reference equals this parent's index are its
                    // children.
                    if (!((Nullable) entry.getValue()).hasValue()
                            || ((Integer) ((Nullable) entry.getValue()).getValueOrDefault(int.class)).intValue() != parentIndex.getIndex())
                    {
                        continue;
                    }
                    ((Item) entry.getKey()).setRank(parentIndex.getRank() + 1);
                    ((Item) entry.getKey()).setParentIndex(parentIndex.getIndex());
                    level[0] = MathHelper.max(level[0], ((Item) entry.getKey()).getRank());
                    assignLevels(indices, (Item) entry.getKey(), level);
                }
            }
            finally
            {
                if (Operators.is(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}
