/*
 * Work that is run with a token for checking cancellation and returns nothing.
 */
package com.belvovio.viewer.internal.codepages.support.core.system.tasks;

public interface Callback {
    void handle(CancellationToken token);
}
