package com.belvovio.viewer.internal.cache2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

/**
 * Reference to an arbitrary non-null object. The constructor fails rather than hold null or
 * negative values.
 */
class GenericRef<T> extends ObjectRef {
    /**
     * Create object reference
     *
     * @param object object, must not be null
     * @param key    key of object, must not be negative
     * @param offset offset, must not be negative
     */
    public GenericRef(T object, int key, int offset) {
        super(object, key, offset);
        if (object == null) {
            throw new ArgumentNullException2("data");
        }
        // Zero is accepted for both key and offset, since only negative values are rejected.
        if (key < 0) {
            throw new ArgumentException2("key should be positive");
        }
        if (offset < 0) {
            throw new ArgumentException2("offset should be positive");
        }
    }
}
