package com.belvovio.viewer.internal.c.a.n.internal.disposable;

/**
 * The base type for disposable managed or unmanaged resources.
 */
public abstract class DisposableBase {

    /**
     * Initializes new instance.
     */
    protected DisposableBase() {
    }

    /**
     * Represents the methods invoked when objects are garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        // Adds no cleanup of its own and leaves finalization entirely to the superclass.
        super.finalize();
    }
}
