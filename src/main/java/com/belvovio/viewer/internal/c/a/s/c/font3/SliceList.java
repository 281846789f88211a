/*
 * Typed wrapper over Dictionary2 that stores ByteSlice items with insertItem and casts them back
 * in getItemAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;

public class SliceList extends Dictionary2 {
    public final void insertItem(int index, ByteSlice item) {
        super.addItem(index, item);
    }

    public final ByteSlice getItemAt(int index) {
        return (ByteSlice) super.get_Item(index);
    }
}
