/*
 * Holds an ordered list of child elements, lets callers walk it, and renders the collection by
 * joining the render nodes of its children in list order. The collection is its own iterator: one
 * shared index serves every loop, so iterator and toApsNodes both reset any walk already in
 * progress.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Because the iterator is this object, two loops over the same collection at once, including
 * nested ones, move the same cursor.
 */
public abstract class ElementCollection extends BaseElement implements ElementIterable<BaseElement>,
        ElementIterator {
    private final GenericList<BaseElement> items = new GenericList<BaseElement>();
    /**
     * A value of -1 means no element has been reached yet, so the first hasNext call moves to
     * index 0.
     */
    private int index = -1;

    public int size() {
        return items.size();
    }

    public BaseElement itemAt(int index) {
        return items.get_Item(index);
    }

    public BaseElement add(BaseElement element) {
        items.addItem(element);
        return element;
    }

    public void remove(BaseElement element) {
        items.removeItem(element);
    }

    public BaseElement insert(int index, BaseElement element) {
        items.insertItem(index, element);
        return element;
    }

    public void removeAt(int index) {
        items.removeAt(index);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Resets the shared cursor and returns this collection, so any walk already in progress starts
     * over.
     */
    public ElementIterator<BaseElement> iterator() {
        reset();
        return this;
    }

    // Advances the cursor; at the end the cursor is reset for the next pass.
    public boolean hasNext() {
        // hasNext moves the cursor and next only reads it, so calling hasNext twice skips an
        // element. A loop left early keeps its position until iterator or reset is called.
        index++;
        if (index >= items.size()) {
            reset();
            return false;
        }
        return true;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void reset() {
        index = -1;
    }

    /**
     * Valid only after hasNext has returned true, since index is -1 before that.
     */
    public BaseElement current() {
        return items.get_Item(index);
    }

    /**
     * Does not move the cursor, so calling next twice returns the same element.
     */
    public Object next() {
        return this.current();
    }

    @Override
    public ApsNode[] toApsNodes() {
        // A child that is itself a collection gives its own flattened nodes, so nesting is
        // resolved by recursion.
        GenericList<ApsNode> result = new GenericList<ApsNode>();
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            result.addRange(((BaseElement) iterator.next()).toApsNodes());
        }
        final ApsNode[] nodes = new ApsNode[result.size()];
        result.toArray(nodes);
        return nodes;
    }
}
