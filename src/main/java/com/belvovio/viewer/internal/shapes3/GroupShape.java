/*
 * Holds a group's layout values, a lazily created child list and a line style store, and hands
 * back its parent through copy(). resetState clears the layout values and notifies the child
 * items, but only if the child list has already been created.
 */
package com.belvovio.viewer.internal.shapes3;

public class GroupShape implements Copyable, Theme {
    private final Copyable parent;
    private final NameValueCollection layout;
    private ObservableList children;
    private final LineStyleHolder store;

    @Override
    public final CharClassifier getLayout() {
        return this.layout;
    }

    /**
     Gets the child collection, creating it on first use.
     */
    @Override
    public final KeywordCollection getChildren() {
        // The list is created on the first call and bound to this group. resetState checks for
        // null, so a group whose children were never requested skips notification rather than
        // building an empty list.
        if (this.children == null) {
            this.children = new ObservableList(this);
        }
        return this.children;
    }

    /**
     Internal use only.
     @param parent Parent object. 
     */
    /* package */  GroupShape(Copyable parent) {
        this.parent = parent;
        this.layout = new NameValueCollection();
        this.store = new LineStyleHolder();
    }

    /* package */ final LineStyleHolder getStore() {
        return this.store;
    }

    /**
     Returns parent entry. 
     */
    @Override
    public final Copyable copy() {
        return this.parent;
    }

    /* package */  void resetState() {
        layout.clearValues();
        if (children != null) {
            children.notifyItems();
        }
    }
}
