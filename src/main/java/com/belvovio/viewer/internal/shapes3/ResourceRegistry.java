/*
 * Finds the registered name of a resource object through two maps: resourceToName maps an object
 * to its ResourceItem, and nameToResource maps names to items. getResourceName rejects null and
 * unknown objects, then asks findResourceName for the first name whose item equals the one found.
 * The constructor only stores the owner and the key bag.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException;

import java.util.Iterator;

public final class ResourceRegistry {
    private final ResourceOwner resourceSource;
    private final PropertyBag resourceKeys;
    private final ICollectionWrapper<String, ResourceItem> nameToResource = new Dictionary2<String, ResourceItem>();
    private final ICollectionWrapper<Object, ResourceItem> resourceToName = new Dictionary2<Object, ResourceItem>();


    ResourceRegistry(ResourceOwner resourceSource, PropertyBag resourceKeys) {
        this.resourceSource = resourceSource;
        this.resourceKeys = resourceKeys;
    }

    public final String getResourceName(Object value) {
        if (value == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException("obj");
        }

        if (!resourceToName.containsKey(value)) {
            throw new ArgumentException("Resource not found", "obj");
        }

        return findResourceName(resourceToName.get_Item(value));
    }

    /**
     * Scans every name-to-item entry in iteration order and returns the first key whose item
     * equals the given one. If none matches, it throws InvalidOperationException. The iterator is
     * disposed when it supports disposal.
     */
    private String findResourceName(ResourceItem resource) {
        Iterator iterator = nameToResource.getEnumerator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 kvp = (KeyValuePair2) iterator.next();
                if (((ResourceItem) kvp.getValue()).equals(resource)) {
                    return (String) kvp.getKey();
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }
        }

        throw new com.belvovio.viewer.internal.shapes3.exceptions.InvalidOperationException();
    }
}
