/*
 * Creates empty DataCollection instances. createDefaultSource delegates to CollectionFactory.
 * createSource returns a new AttributeMap on each call, keyed with the ordinal string comparer
 * from StringComparer.
 */
package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.core.common.platform.support.collections.AttributeMap;
import com.belvovio.viewer.internal.core.common.platform.support.collections.DataCollection;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.StringComparer;
import com.belvovio.viewer.internal.core.impl.compat.system.specialized.CollectionFactory;

public class StreamFactory
{
    public static DataCollection createDefaultSource()
    {
        return CollectionFactory.createCollection();
    }

    public static DataCollection createSource()
    {
        return new AttributeMap(StringComparer.getOrdinal());
    }
}
