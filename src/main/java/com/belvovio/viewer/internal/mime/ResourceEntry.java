/*
 * ArgumentNullException2 that also carries a BoundedMap cache; its constructor passes message
 * before paramName to the superclass.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class ResourceEntry extends ArgumentNullException2 {

    BoundedMap<Object, Object> cache = new BoundedMap<>();

    BoundedMap<Object, Object> getCache() {
        return cache;
    }

    public ResourceEntry(String paramName, String message) {
        super(message, paramName);
    }
}
