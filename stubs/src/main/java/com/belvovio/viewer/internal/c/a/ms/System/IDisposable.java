// Stand-in for an absent class of the bundled engine: the runtime's IDisposable contract.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * An object that holds resources released by {@link #dispose()}.
 */
public interface IDisposable {
    /**
     * Releases the resources the object holds.
     */
    void dispose();
}
