// Stand-in for an absent class of the bundled engine: the runtime's GC helper, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Garbage-collector calls. The JVM runs no finalizers for these objects, so suppressing them has
 * nothing to do.
 */
public final class GC {
    private GC() {
    }

    /**
     * Marks the object as released; the JVM keeps no finalizer queue to take it off.
     *
     * @param obj the released object
     */
    public static void suppressFinalize(final Object obj) {
        if (obj == null) {
            throw new ArgumentNullException("obj");
        }
    }
}
