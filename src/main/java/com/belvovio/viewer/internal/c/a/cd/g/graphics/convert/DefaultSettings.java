/*
 * Supplies default settings as whatever collection CollectionFactory.createCollection returns;
 * nothing is added to it here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.collections.ObjectCollection;
import com.belvovio.viewer.internal.core.impl.compat.system.specialized.CollectionFactory;

public final class DefaultSettings {
    public static ObjectCollection getDefaultSettings() {
        return CollectionFactory.createCollection();
    }
}
