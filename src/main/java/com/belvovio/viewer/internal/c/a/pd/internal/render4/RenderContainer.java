/*
 * Keeps an ordered list of child render items and derives the container's own behaviour from them.
 * Rendering walks the children in insertion order, bounds are unions of the children's rectangles,
 * and characters are the children's lists joined in order. Every traversal uses iterator() over
 * the same list and disposes the enumerator in a finally block when it is Disposable. Children are
 * changed only through the final add and remove methods, so subclasses cannot replace the storage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Nullable;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext;

public abstract class RenderContainer extends RenderItem implements Enumerable<RenderItem> {
    /**
     * Insertion order here is the order used for rendering, measuring and collecting characters.
     */
    private final GenericList<RenderItem> items;

    /**
     * Passes the node to RenderItem with null as the second argument.
     */
    protected RenderContainer(Node element) {
        super(element, null);
        this.items = new GenericList<RenderItem>();
    }

    public final void addChild(RenderItem item) {
        this.items.addItem(item);
    }

    public final void removeChild(RenderItem item) {
        this.items.removeItem(item);
    }

    /**
     * Valid indexes run from 0 to getCount() minus one.
     */
    public final RenderItem getChild(int index) {
        return this.items.get_Item(index);
    }

    public final int getCount() {
        return this.items.size();
    }

    @Override
    public void render(final RenderContext renderContext) {
        // Each child renders with the same context, one after another in list order.
        final Enumerator<RenderItem> enumerator = RenderContainer.this.iterator();
        try {
            while (enumerator.hasNext()) {
                final RenderItem item = enumerator.next();
                item.render(renderContext);
            }
        } finally {
            // The enumerator is released in finally, so it is disposed even when a child's render
            // throws.
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    public Rectangle2 measureBounds(final RenderContext renderContext) {
        // Empty marks that nothing has been measured yet, so the first child's rectangle replaces
        // it instead of being unioned with it.
        Rectangle2 bounds = Rectangle2.Empty.copy();
        final Enumerator<RenderItem> enumerator = RenderContainer.this.iterator();
        try {
            while (enumerator.hasNext()) {
                final RenderItem item = enumerator.next();
                // For example, with children measuring r1 then r2, bounds goes from Empty to r1 to
                // union(r1, r2). If the first child measures as Empty, the next child replaces it
                // again.
                bounds = (Rectangle2.areEqual(bounds, Rectangle2.Empty))
                        ? item.measureBounds(renderContext)
                        : Rectangle2.union(bounds.copy(), item.measureBounds(renderContext));
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        // With no children the result is the Empty copy.
        return bounds;
    }

    /**
     * Passes the bounds through only when there is exactly one child and it shares this
     * container's element; any other shape throws NotSupportedException4.
     */
    protected Rectangle2 checkSingleChild(final Rectangle2 bounds) {
        if (RenderContainer.this.getCount() == 1 && RenderContainer.this.getElement().equals(RenderContainer.this.getChild(0).getElement())) {
            return bounds;
        }

        throw new NotSupportedException4();
    }

    public Rectangle2 measureBounds() {
        Nullable<Rectangle2> bounds = new Nullable<Rectangle2>();
        {
            final Enumerator<RenderItem> enumerator = RenderContainer.this.iterator();
            try {
                while (enumerator.hasNext()) {
                    final RenderItem item = enumerator.next();
                    final Rectangle2 itemBounds = null;
                    if (itemBounds != null) {
                        if (!itemBounds.isEmpty())
                            bounds = new Nullable<Rectangle2>(bounds.hasValue().booleanValue() ? Rectangle2.union(bounds.getValue().copy(), itemBounds) : itemBounds);

                    } else
                        throw new NotSupportedException4();

                }
            } finally {
                if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
        ;
        // With no children, bounds never gets a value, so Empty is used; checkSingleChild then
        // throws because the count is 0.
        Nullable<Rectangle2> parentBounds = bounds.copy();
        if (!parentBounds.hasValue())
            parentBounds = new Nullable<Rectangle2>(Rectangle2.Empty.copy());

        return checkSingleChild(parentBounds.getValue().copy());
    }

    @Override
    public Rectangle2 getBounds() {
        // Unlike the measuring overload, this tracks whether anything was found with a Nullable
        // and skips empty children entirely.
        Nullable<Rectangle2> bounds = new Nullable<Rectangle2>();
        {
            final Enumerator<RenderItem> enumerator = RenderContainer.this.iterator();
            try {
                while (enumerator.hasNext()) {
                    final RenderItem item = enumerator.next();
                    final Rectangle2 itemBounds = item.getBounds();
                    // For example, children Empty, r1 and r2 give union(r1, r2); if every child is
                    // empty, the result falls back to an Empty copy.
                    if (!itemBounds.isEmpty())
                        bounds = new Nullable<Rectangle2>(bounds.hasValue().booleanValue() ? Rectangle2.union(bounds.getValue().copy(), itemBounds) : itemBounds);

                }
            } finally {
                if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
        ;
        Nullable<Rectangle2> parentBounds = bounds.copy();
        if (!parentBounds.hasValue())
            parentBounds = new Nullable<Rectangle2>(Rectangle2.Empty.copy());

        return parentBounds.getValue();
    }

    @Override
    public GenericList<TextChar> getChars() {
        // A new list is built on every call; children returning null add nothing.
        final GenericList<TextChar> chars = new GenericList<TextChar>();
        {
            final Enumerator<RenderItem> enumerator = RenderContainer.this.iterator();
            try {
                while (enumerator.hasNext()) {
                    final RenderItem item = enumerator.next();
                    final GenericList<TextChar> itemChars = item.getChars();
                    if (null != itemChars) {
                        chars.addRange(itemChars);
                    }
                }
            } finally {
                if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
        ;
        return chars;
    }

    @Override
    public final Enumerator<RenderItem> iterator() {
        // Returns an enumerator over the live list that every traversal in this class shares.
        return this.items.iterator();
    }
}
