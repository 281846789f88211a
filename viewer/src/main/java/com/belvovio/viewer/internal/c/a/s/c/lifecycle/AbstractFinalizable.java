/*
 * A base class whose finalize override only defers to Object's finalize and adds no cleanup of its
 * own.
 */
package com.belvovio.viewer.internal.c.a.s.c.lifecycle;

public abstract class AbstractFinalizable {

    protected AbstractFinalizable() {
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }
}
