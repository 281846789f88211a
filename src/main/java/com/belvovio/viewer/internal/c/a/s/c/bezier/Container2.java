package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * This class implements container-like functionality that stores a list of
 * Element2s. Any class derived from this one is a collection of
 * Element2s.
 */
public abstract class Container2 extends Element2 {

    private final ItemList<Element2> children = new ItemList<Element2>();

    /**
     * The parent is set before insertion. The return value is the new child's index.
     */
    public final int addChild(Element2 value) {
        value.setParent(this);
        children.addItem(value);
        return children.size() - 1;
    }

    public final void clearChildren() {
        children.clear();
    }

    /**
     * An index at or past the end returns null instead of throwing.
     */
    public final Element2 getChild(int index) {
        return children.size() > index ? children.get_Item(index) : null;
    }

    public final int getChildCount() {
        return children.size();
    }

    /**
     * The live list. Adding through it bypasses setParent.
     */
    public final ItemList<Element2> getChildren() {
        return children;
    }

}
