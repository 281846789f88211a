/*
 * Stores integer values by string key in an AttributeMap and reads them back through
 * TypeHelper.convert.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.external.vendor.drawing.core.collections.AttributeMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IntProperties {

    private AttributeMap values = new AttributeMap();

    public final int getInt(String key)  {
        // The stored value is converted to int without a presence check, so call hasKey first when
        // a key may be absent.
        return TypeHelper.convert(values.get(key), int.class);
    }

    public final void setInt(String key, int value) {
        values.put(key, value);
    }

    public final boolean hasKey(String key) {
        return values.containsKey(key);
    }
}
