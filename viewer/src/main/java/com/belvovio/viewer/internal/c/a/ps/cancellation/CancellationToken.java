/*
 * Cooperative cancellation flag: interrupt sets it, workers poll isInterrupted.
 */
package com.belvovio.viewer.internal.c.a.ps.cancellation;

public interface CancellationToken {
    boolean isInterrupted();

    void interrupt();
}
