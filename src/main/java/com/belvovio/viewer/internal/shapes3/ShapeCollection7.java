/*
 * Wraps a DiagramPoints list as an enumerable of SmartArtShape wrappers, one per diagram node,
 * created in node order at construction and sharing the given group and render context. add keeps
 * the wrapper list and the underlying points list in step. The two finders walk the wrappers in
 * order and return the first match or null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoints;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class ShapeCollection7 implements Enumerable<SmartArtShape> {
    private final DiagramPoints source;
    private final ItemList<SmartArtShape> items;

    public ShapeCollection7(DiagramPoints source, GroupWrapper group, SlideRenderContext context) {
        this.source = source;
        DiagramNode[] nodes = this.source.getItems();
        this.items = new ItemList<>(nodes.length);
        for (DiagramNode node : nodes) {
            this.items.addItem(new SmartArtShape(node, group, context));
        }

    }

    public final void add(SmartArtShape shape) {
        this.items.addItem(shape);
        // The points list receives the shape's source element, keeping both lists in the same
        // order.
        this.source.addItem(SmartArtShape.getSourceShape(shape));
    }

    @Override
    public final EntryCollection<SmartArtShape> getItems() {
        return this.items.getEnumerator();
    }

    final SmartArtShape findByName(String name, int styleIndex) {
        Iterator<SmartArtShape> iterator = this.items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                SmartArtShape shape = iterator.next();
                // A styleIndex of 0 and a null name each act as wildcards, so findByName(null, 0)
                // returns the first shape, or null when the collection is empty.
                if (shape.getStyleIndex() == styleIndex || styleIndex == 0) {
                    if (name == null || StringUtil.equals(shape.getText10(), name)) {
                        return shape;
                    }
                }
            }

            return null;
        } finally {
            // Disposes the iterator on every exit, including the early return of a match.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }
    }

    final SmartArtShape findByKeys(String primaryKey, String secondaryKey) {
        Iterator<SmartArtShape> iterator = this.items.getEnumerator();
        try {
            SmartArtShape shape;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                // A shape matches only when both its primary and its secondary key equal the
                // arguments; otherwise the loop moves to the next shape.
                shape = iterator.next();
            } while(!StringUtil.equals(shape.getParagraphData().getPrimaryKey(), primaryKey) || !StringUtil.equals(shape.getParagraphData().getSecondaryKey(), secondaryKey));

            return shape;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }
    }

    @Override
    public ItemCollection getRawItems() {
        // Both getRawItems and iterator return a fresh enumerator on each call, so separate loops
        // do not share position.
        return this.getItems();
    }

    @Override
    public Iterator iterator() {
        return this.getItems();
    }
}
