/*
 * A composite render node that keeps its child nodes in insertion order and forwards work to them.
 * render draws each child in turn, the two bounds methods unite the children's bounds, and
 * getChars joins their character lists into one. Every method walks the children through the same
 * iterator and disposes it in finally when it is Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext;

import java.util.Iterator;

public class NodeGroup<T extends RenderNode> extends RenderNode implements Enumerable<T> {

    /**
     * Insertion order is both the drawing order and the order of the joined character list.
     */
    private final GenericList<T> nodes = new GenericList<T>();

    public void addNode(T node) {
        nodes.addItem(node);
    }

    public T getNode(int index) {
        return nodes.get_Item(index);
    }

    public int getCount() {
        return nodes.size();
    }

    @Override
    public void render(RenderContext context) {
        Iterator<T> iterator = iterator();
        try {
            while (iterator.hasNext()) {
                RenderNode node = iterator.next();
                node.render(context);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public Rectangle2 getBoundsFor(RenderContext context) {
        // While the running bounds still equal EMPTY, each child's bounds replace them instead of
        // being united with them, so EMPTY itself is never merged into the result and leading
        // children with empty bounds are skipped; a group with no children returns a copy of
        // EMPTY.
        Rectangle2 bounds = Rectangle2.EMPTY.copy();
        Iterator<T> iterator = iterator();
        try {
            while (iterator.hasNext()) {
                RenderNode node = iterator.next();
                (Rectangle2.isSame(bounds, Rectangle2.EMPTY) ? node.getBoundsFor(context) : Rectangle2.union(bounds.copy(), node.getBoundsFor(context).copy())).mergeInto(bounds);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return bounds;
    }

    @Override
    public Rectangle2 getBounds() {
        // Uses the same accumulation as getBoundsFor, but from each child's untransformed bounds.
        Rectangle2 bounds = Rectangle2.EMPTY.copy();
        Iterator<T> iterator = iterator();
        try {
            while (iterator.hasNext()) {
                RenderNode node = iterator.next();
                (Rectangle2.isSame(bounds, Rectangle2.EMPTY) ? node.getBounds() : Rectangle2.union(bounds.copy(), node.getBounds().copy())).mergeInto(bounds);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return bounds;
    }

    /**
     * <return>(customizable) character positioning state that can be changed before render.</return>
     * Override in derived class if needed.
     */
    @Override
    public GenericList<TextChar> getChars() {
        // A new list is built on each call; children whose getChars returns null add nothing, and
        // nested groups come back already flattened, so the result lists the characters of the
        // whole subtree in order.
        GenericList<TextChar> list = new GenericList<TextChar>();

        RenderNode node;

        Iterator<T> iterator = iterator();
        try {
            while (iterator.hasNext()) {
                node = iterator.next();
                GenericList<TextChar> chars = node.getChars();
                if (chars != null) {
                    list.addRange(chars);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list;
    }

    @Override
    public Enumerator<T> iterator() {
        return nodes.iterator();
    }
}
