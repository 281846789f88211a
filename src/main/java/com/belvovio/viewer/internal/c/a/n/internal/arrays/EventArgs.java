/*
 * Declares a single accessor returning a WaitHandleBase descriptor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

public interface EventArgs {
    com.belvovio.viewer.internal.c.a.n.internal.threading.WaitHandleBase getDescriptor();
}
