/*
 * Gathers HyperlinkHolder items by a depth-first walk from the stored source through
 * presentations, layout nodes, shapes and text frames. The two queries run the same walk and
 * differ only in the ItemFilter they pass. Each recursive call builds its own list and the caller
 * appends it, so an accepted shape comes before anything found inside it. No state is kept between
 * calls beyond the source.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shapes3.exceptions.ArgumentException2;

import java.util.Iterator;

public final class ElementCollector implements Copyable, ItemSource {
    @Override
    public final IList2<HyperlinkHolder> getLinkedItems() {
        // Keeps a holder only when its URL is non-null, so a holder with only a target is left out
        // here.
        return collectItems(source, new ElementCollector.ItemFilter() {
            @Override
            public boolean accept(HyperlinkHolder obj) {
                return obj.getUrl() != null;
            }
        });
    }

    @Override
    public final IList2<HyperlinkHolder> getAnnotatedItems() {
        // Also accepts target-only holders, so the result covers everything getLinkedItems
        // returns.
        return collectItems(source, new ElementCollector.ItemFilter() {
            @Override
            public boolean accept(HyperlinkHolder obj) {
                return obj.getUrl() != null || obj.getTarget() != null;
            }
        });
    }

    /**
     * Root of every walk, set once by the constructor and handed back unchanged by copy.
     */
    private Copyable source;

    ElementCollector(Copyable source) {
        this.source = source;
    }

    // Walks the element tree recursively and gathers every item the filter accepts.
    private ItemList<HyperlinkHolder> collectItems(Object element, ElementCollector.ItemFilter filter) {
        // A fresh list per call; nested results are merged with addAll, so one top-level call
        // yields a single flat list in depth-first order.
        ItemList items = new ItemList();

        if (TypeUtil.isInstance(element, TextFrame.class)) {
            // Each paragraph contributes its paragraph-format hyperlink first, then the format of
            // each run in run order.
            Iterator iterator = ((TextFrame) element).getParagraphs().iterator();

            try {
                while (iterator.hasNext()) {
                    ParagraphItem paragraphItem = (ParagraphItem) iterator.next();

                    if (filter.accept(paragraphItem.getParagraphFormat().getHyperlink())) {
                        items.addItem(paragraphItem.getParagraphFormat().getHyperlink());
                    }

                    Iterator iterator1 = paragraphItem.getRun().iterator();

                    try {
                        while (iterator1.hasNext()) {
                            ShapeText shapeText = (ShapeText) iterator1.next();

                            // Each run is cast to TextPortion to reach its internal format, so
                            // runs must be TextPortion instances or the cast throws
                            // ClassCastException.
                            if (filter.accept(((TextPortion) shapeText).getFormatInternal())) {
                                items.addItem(((TextPortion) shapeText).getFormatInternal());
                            }
                        }
                    } finally {
                        // Disposable iterators are released in finally blocks here and below, so
                        // they are disposed even when the filter or a nested walk throws.
                        if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }

                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }
        } else if (TypeUtil.isInstance(element, Shape3.class)) {
            Shape3 shape = (Shape3) element;

            // The shape is tested before its contents, so an accepted group or table appears ahead
            // of the holders found within it.
            if (filter.accept(shape)) {
                items.addItem(shape);
            }

            // The subtype checks form an else-if chain in which only the first match runs, so a
            // shape that is both a GroupShape2 and a GroupShapeBase takes the GroupShape2 path.
            if (TypeUtil.isInstance(shape, AutoShape.class)) {
                if (((AutoShape) shape).getTextFrame() != null) {
                    items.addAll(collectItems(((AutoShape) shape).getTextFrame(), filter));
                }
            } else if (TypeUtil.isInstance(shape, GroupShape2.class)) {
                Iterator childIterator = ((GroupShape2) shape).getChildren().iterator();

                try {
                    while (childIterator.hasNext()) {
                        Shape3 table3 = (Shape3) childIterator.next();

                        items.addAll(collectItems(table3, filter));
                    }
                } finally {
                    if (TypeUtil.isAssignable(childIterator, Disposable.class)) {
                        ((Disposable) childIterator).dispose();
                    }

                }
            } else if (TypeUtil.isInstance(shape, TableModel.class)) {
                // The test is against TableModel but the cast is to Table2, so any TableModel
                // reaching here must also be a Table2.
                Table2 table = (Table2) shape;

                // Columns form the outer loop and rows the inner one, so with 2 columns and 3 rows
                // the (i, j) pairs passed to getOrCreateCell run
                // (0,0),(0,1),(0,2),(1,0),(1,1),(1,2). A cell is walked only when its frame is
                // non-null.
                for (int i = 0; i < table.getColumns().size(); ++i) {
                    for (int j = 0; j < table.getRows().size(); ++j) {
                        if (table.getOrCreateCell(i, j).getCellFrame() != null) {
                            items.addAll(collectItems(table.getOrCreateCell(i, j).getCellFrame(), filter));
                        }
                    }
                }
            } else if (TypeUtil.isInstance(shape, SmartArtShape.class)) {
                // Each smart-art node's collectTargets results are handled as Shape3 values, each
                // in its own recursive call.
                Iterator nodeIterator = ((SmartArtShape) shape).getNodes().iterator();

                try {
                    while (nodeIterator.hasNext()) {
                        SmartArtNode smartArtNode = (SmartArtNode) nodeIterator.next();
                        Iterator targetIterator = smartArtNode.collectTargets().iterator();

                        try {
                            while (targetIterator.hasNext()) {
                                Shape3 smartArtShape = (Shape3) targetIterator.next();

                                items.addAll(collectItems(smartArtShape, filter));
                            }
                        } finally {
                            if (TypeUtil.isAssignable(targetIterator, Disposable.class)) {
                                ((Disposable) targetIterator).dispose();
                            }

                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(nodeIterator, Disposable.class)) {
                        ((Disposable) nodeIterator).dispose();
                    }

                }
            } else if (TypeUtil.isInstance(shape, GroupShapeBase.class)) {
                // Tested as GroupShapeBase but cast to GroupShape3, whose children are reached
                // through getTransform19.
                Iterator childIterator = ((GroupShape3) shape).getTransform19().getChildren().iterator();

                try {
                    while (childIterator.hasNext()) {
                        Shape3 psGroup = (Shape3) childIterator.next();

                        items.addAll(collectItems(psGroup, filter));
                    }
                } finally {
                    if (TypeUtil.isAssignable(childIterator, Disposable.class)) {
                        ((Disposable) childIterator).dispose();
                    }

                }
            }
        } else if (TypeUtil.isInstance(element, LayoutNode.class)) {
            // Layout node children are cast to Shape3; the layout node itself is never passed to
            // the filter.
            Iterator childIterator = ((LayoutNode) element).getChildren().iterator();

            try {
                while (childIterator.hasNext()) {
                    Shape3 planItem = (Shape3) childIterator.next();

                    items.addAll(collectItems(planItem, filter));
                }
            } finally {
                if (TypeUtil.isAssignable(childIterator, Disposable.class)) {
                    ((Disposable) childIterator).dispose();
                }

            }
        } else {
            // Anything that is not a text frame, shape, layout node or presentation ends the walk
            // with ArgumentException2.
            if (!TypeUtil.isInstance(element, Presentation2.class)) {
                throw new ArgumentException2();
            }

            Iterator slideIterator = ((Presentation2) element).getSlideCollection().iterator();

            try {
                while (slideIterator.hasNext()) {
                    // Each slide is cast to PresentationItem and walked again, so it must match
                    // one of the branches above or the nested call throws.
                    PresentationItem planRef = (PresentationItem) slideIterator.next();

                    items.addAll(collectItems(planRef, filter));
                }
            } finally {
                if (TypeUtil.isAssignable(slideIterator, Disposable.class)) {
                    ((Disposable) slideIterator).dispose();
                }

            }
        }

        return items;
    }

    /**
     * Returns the wrapped source rather than a new collector, so callers share that object.
     */
    @Override
    public final Copyable copy() {
        return this.source;
    }

    /**
     * Abstract HyperlinkHolder predicate; the two query methods supply anonymous subclasses with
     * their accept tests.
     */
    private static abstract class ItemFilter extends Delegate {
        public ItemFilter() {
        }

        public abstract boolean accept(HyperlinkHolder item);
    }
}
