/*
 * Creates an empty AttributeMap whose keys are compared with the culture-aware comparer returned
 * by StringComparer.createCultureComparer.
 */
package com.belvovio.viewer.internal.core.impl.compat.system.specialized;

import com.belvovio.viewer.internal.core.impl.compat.system.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.StringComparer;

public class CollectionFactory {
    public static AttributeMap createCollection() {
        return new AttributeMap(StringComparer.createCultureComparer());
    }
}
