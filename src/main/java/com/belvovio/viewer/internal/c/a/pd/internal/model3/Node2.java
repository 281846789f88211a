/*
 * Base tree node for the render model: each node owns an Attributes set and an ordered child list.
 * It is both the Iterable over its children and the cursor that walks them. Subclasses supply
 * render and collectResources, and dispose tears a subtree down once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.foundation.rendering.RenderResource;

public abstract class Node2 implements com.belvovio.viewer.internal.c.a.pd.internal.iteration.Enumerable<Node2>,
    com.belvovio.viewer.internal.c.a.pd.internal.iteration.Enumerator {
    private Attributes attributes;
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<Node2> children;
    /**
     * This cursor is shared by hasNext, next and nextChild. Each iterator() call replaces it, so
     * two walks over the same node at once share one position.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.iteration.Enumerator<Node2> childIterator;
    private boolean disposed = false;

    public Node2(Attributes atts) {
        children = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<Node2>();
        attributes = atts;
    }

    public Node2() {
        children = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<Node2>();
        attributes = new Attributes();
    }

    public void addChild(Node2 child) {
        children.add(child);
    }

    public abstract void render(com.belvovio.viewer.internal.c.a.pd.internal.output.RenderHandler handler);

    public int childCount() {
        return children.size();
    }

    @Override
    public void reset() {
        childIterator.reset();
    }

    @Override
    public boolean hasNext() {
        return childIterator.hasNext();
    }

    @SuppressWarnings("unchecked")
    @Override public com.belvovio.viewer.internal.c.a.pd.internal.iteration.Enumerator<Node2> iterator() {
        // Storing the new iterator in the field lets this node's own hasNext and nextChild follow
        // the same walk as the returned iterator.
        childIterator = children.iterator();
        reset();
        return childIterator;
    }

    public Node2 getChild(int index) {
        return children.get_Item(index);
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Node2 nextChild() {
        return childIterator.next();
    }

    @Override public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override public Object next() {
        return nextChild();
    }

    public abstract void collectResources(RenderResource[] resource, Attributes[] fontAttributes);

    /**
     * The disposed flag makes a second call return at once. Afterwards children and attributes are
     * null, so the node must not be rendered or given children again.
     */
    void dispose() {
        if (disposed) {
            return;
        }

        childIterator = null;
        for (Node2 child : children) {
            child.dispose();
        }
        children.clear();
        children = null;

        if (attributes != null) {
            attributes.dispose();
        }
        attributes = null;

        disposed = true;
    }

}
