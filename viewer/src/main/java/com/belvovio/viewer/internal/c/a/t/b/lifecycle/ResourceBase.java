/*
 * Abstract base with a protected constructor and a finalize that only calls Object's finalize.
 */
package com.belvovio.viewer.internal.c.a.t.b.lifecycle;

public abstract class ResourceBase {
    protected ResourceBase() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
