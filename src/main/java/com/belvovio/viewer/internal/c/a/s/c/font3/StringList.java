package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Reads items of the inner list as strings; a non-string item makes the cast fail with
 * ClassCastException.
 */
public class StringList extends com.belvovio.viewer.internal.common.dotnet.system.collections.ANSI_ENCODING {
    public final String getString(int index) {
        return (String)this.getInnerList().get_Item(index);
    }

    @Override
    public Object get_Item(int index) {
        return this.getString(index);
    }
}
