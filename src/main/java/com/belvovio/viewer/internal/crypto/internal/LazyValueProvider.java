/*
 * Builds a ResourceValue through the subclass's createValue on first request and returns the
 * cached one after that, under the instance lock.
 */
package com.belvovio.viewer.internal.crypto.internal;

//handler that creates ResourceValue lazily
public abstract class LazyValueProvider {
    public final synchronized ResourceValue getCachedValue() {
        ResourceValue value = this.cachedValue;
        // A null result is not cached, so createValue runs again on the next call.
        if (value == null) {
            value = this.createValue();
            this.cachedValue = value;
        }

        return value;
    }

    private ResourceValue cachedValue;

    protected abstract ResourceValue createValue();
}
