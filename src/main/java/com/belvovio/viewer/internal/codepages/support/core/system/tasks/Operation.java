package com.belvovio.viewer.internal.codepages.support.core.system.tasks;

import com.belvovio.viewer.internal.codepages.support.core.runtime.Delegate;

public abstract class Operation extends Delegate {
    /**
     * Runs the operation and returns its result.
     */
    public abstract Object run(CancellationToken token);
}
