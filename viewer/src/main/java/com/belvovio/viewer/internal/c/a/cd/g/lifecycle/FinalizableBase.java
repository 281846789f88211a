package com.belvovio.viewer.internal.c.a.cd.g.lifecycle;

/**
 * Its finalize only delegates to the superclass finalize.
 */
public abstract class FinalizableBase {

    protected FinalizableBase() {
    }

    /**
     * Called when the object is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
