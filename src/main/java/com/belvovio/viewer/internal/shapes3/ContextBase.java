/*
 * Gives each subclass its own ColorMap, created empty by the constructor, and keeps the parent
 * object that copy() hands back.
 */
package com.belvovio.viewer.internal.shapes3;

public abstract class ContextBase implements Copyable {
    static final ColorMap sharedStore = new ColorMap();

    private final ColorMap store;

    abstract ColorMap newStore();

    final ColorMap getStore() {
        return store;
    }

    private final Copyable parent;

    ContextBase(Copyable parent) {
        this.parent = parent;
        store = new ColorMap();
    }

    /**
     * Returns the parent given to the constructor.
     *
     * @return The containing object.
     */
    @Override
    public final Copyable copy() {
        return parent;
    }
}
