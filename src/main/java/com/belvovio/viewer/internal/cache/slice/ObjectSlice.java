/*
 * Slice that holds any object and rejects null data or a negative key or offset, checked after the
 * base constructor has already stored them.
 */
package com.belvovio.viewer.internal.cache.slice;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

class ObjectSlice<T> extends SliceKey {

    public ObjectSlice(T data, int key, int offset) {
        super(data, key, offset);

        if (data == null) throw new ArgumentNullException2("data");
        if (key < 0) throw new ArgumentException2("key should be positive");
        if (offset < 0) throw new ArgumentException2("offset should be positive");
    }
}
