/*
 * Reports whether cancellation of the work has been requested.
 */
package com.belvovio.viewer.internal.codepages.support.core.system.tasks;

public interface CancellationToken {
    boolean isCancelled();
}
