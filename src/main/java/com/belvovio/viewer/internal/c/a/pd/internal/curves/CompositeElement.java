/*
 * Keeps an ordered list of child elements and keeps each child's parent link in step with its
 * membership: add, insert and addAll set the parent to this element before storing the child, and
 * remove and removeAt set it back to null. A visitor passed to accept is forwarded to every child
 * in list order. Index-based methods hand positions straight to the underlying list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class CompositeElement extends Element2 {
    private final GenericList<Element2> children = new GenericList<Element2>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(ElementVisitor visitor) {
        // Only the children are visited, not this element itself, and size() is read again on each
        // pass.
        for (int i = 0; i < children.size(); i++) {
            children.get_Item(i).accept(visitor);
        }
    }

    /**
     * Inserts a child at the specified index and makes this element its parent.
     *
     * @param index   the index at which to insert the item
     * @param element the element to insert
     */
    public void insert(int index, Element2 element) {
        // The parent is set before the child enters the list, so the child already points here
        // once it can be reached through this element.
        element.setParent(this);
        children.insertItem(index, element);
    }

    public int add(Element2 element) {
        element.setParent(this);
        children.addItem(element);
        // The new child is always appended, so its index is the new count minus one; adding a
        // third child returns 2.
        return children.size() - 1;
    }

    public void remove(Element2 element) {
        int index = children.indexOf(element);
        // An element that is not a child is ignored, and its parent link is left as it was.
        if (index != -1) {
            element.setParent(null);
            children.removeAt(index);
        }
    }

    public void addAll(Element2[] elements) {
        for (int i = 0; i < elements.length; i++) {
            Element2 child = elements[i];
            // Each element goes through add, so every one gets this element as its parent, in
            // array order.
            add(child);
        }
    }

    public void clear() {
        children.clear();
    }

    public Element2 getChild(int index) {
        return children.get_Item(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public int indexOf(Element2 shape) {
        return children.indexOf(shape);
    }

    /**
     * The child argument only gets its parent cleared; the entry removed is the one at index.
     */
    public void removeAt(int index, Element2 child) {
        child.setParent(null);
        children.removeAt(index);
    }
}
