/*
 * Base of the layout tree. Each node owns a list of children and an Attributes map, and subclasses
 * implement render to bracket their children between a pair of sink calls. Traversal goes through
 * one shared cursor that iterator and iteratorFromEnd recreate on each call, and hasNext, next,
 * nextChild and reset all act on that cursor.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.core.engine.toolkit.base.collections.Cursor;
import com.belvovio.viewer.internal.core.engine.toolkit.base.collections.PairOperands;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;

import java.util.Iterator;

public abstract class Node2 implements PairOperands<Node2>, Cursor {

    private VersionedList<Node2> children;
    private Attributes attributes;
    private Cursor<Node2> cursor;
    private boolean disposed = false;

    public Node2(Attributes attributes) {
        children = new VersionedList<Node2>();
        this.attributes = attributes;
    }

    public Node2() {
        children = new VersionedList<Node2>();
        attributes = new Attributes();
    }

    public void addChild(Node2 node) {
        children.add(node);
    }

    public abstract void render(StrokeSink sink);

    public int childCount() {
        return children.size();
    }

    @Override
    public void reset() {
        cursor.reset();
    }

    @Override
    public Cursor<Node2> iteratorFromEnd() {
        // Replaces the shared cursor, so starting a new iteration over this node ends any
        // iteration already running on it. Because cursor starts null, hasNext, next, nextChild
        // and reset only work after this has run.
        cursor = children.getEnumerator();
        reset();
        return cursor;
    }

    public Node2 childAt(int index) {
        return children.getAt(index);
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Node2 nextChild() {
        return cursor.next();
    }

    public abstract void collectState(Clip[] clip, Attributes[] current);

    /**
     * Disposes the children first and then clears the attributes; the disposed flag makes a second
     * call return at once.
     */
    void dispose() {
        if (disposed)
            return;

        cursor = null;
        Iterator iterator = children.getEnumerator();
        while (iterator.hasNext()) {
            ((Node2) iterator.next()).dispose();
        }
        children.clear();
        children = null;

        if (attributes != null) {
            attributes.clear();
        }
        attributes = null;

        disposed = true;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator iterator() {
        return iteratorFromEnd();
    }

    @Override
    public Object next() {
        return nextChild();
    }

    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }
}
