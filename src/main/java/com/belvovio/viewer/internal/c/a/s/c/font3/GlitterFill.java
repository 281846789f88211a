/*
 * Keeps int values keyed by string in a single hashtable, boxing each one as an Integer on write
 * and unboxing it to int on read; setInt goes through the table's indexer while addInt goes
 * through its add method.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Hashtable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Stores integer values by name.
 */
public class GlitterFill {

    private Hashtable values = new Hashtable();

    GlitterFill() {
    }

    public final int getInt(String key) {
        return TypeUtil.unbox(values.get_Item(key), int.class);
    }

    public final void setInt(String key, int value) {
        values.set_Item(key, Integer.valueOf(value));
    }

    public final void addInt(String key, int value) {
        values.addItem(key, Integer.valueOf(value));
    }

    public final boolean containsKey(String key) {
        return values.containsKey(key);
    }
}
