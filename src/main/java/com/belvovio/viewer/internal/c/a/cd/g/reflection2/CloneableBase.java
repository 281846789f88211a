package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

/**
 * Base class for those classes which impose persistent cloning model.
 * 
 * @param <T>
 *            The type to clone.
 */
@PathFake
public abstract class CloneableBase<T> {
    /**
     * Clones the specified object.
     * 
     * @param obj
     *            The clone.
     */
    public abstract void CloneTo(T obj);

    /**
     * Creates a new object that is a copy of the current instance.
     * 
     * @return A new object that is a copy of this instance.
     */
    public abstract T Clone();
}
