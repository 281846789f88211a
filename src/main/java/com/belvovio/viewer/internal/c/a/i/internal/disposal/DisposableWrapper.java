/*
 * Adapts a Disposable to the Action interface so that it can be stored in action lists.
 */
package com.belvovio.viewer.internal.c.a.i.internal.disposal;

import com.belvovio.viewer.internal.sync.Disposable;

/**
 * DisposableWrapper
 */
public class DisposableWrapper implements Action { //NOSONAR

    /**
     * Constructor.
     *
     * @param disposable the disposable to work with
     */
    public DisposableWrapper(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void execute() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: wrappers of the same instance share its hash, and a null
        // disposable hashes to 0.
        return disposable != null ? disposable.hashCode() : 0;
    }

    /**
     * Two wrappers are equal when they hold the same disposable instance. This lets a fresh
     * wrapper around an object be used to remove the wrapper added for it earlier. The wrapped
     * object itself also compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == disposable) {
            return true;
        }
        if (obj instanceof DisposableWrapper) {
            DisposableWrapper wrapper = (DisposableWrapper) obj;
            return wrapper.disposable == disposable;
        }
        return false;
    }

    @Override
    public String toString() {
        return disposable.toString();
    }

    private final Disposable disposable;
}
