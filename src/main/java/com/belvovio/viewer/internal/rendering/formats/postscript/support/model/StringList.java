/*
 * An ItemList of strings: getString casts the inner list's item, and get_Item routes through it,
 * so lookups through the base type get the same cast.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

import com.belvovio.viewer.internal.rendering.formats.postscript.support.collections.ItemList;

public class StringList extends ItemList {
    public final String getString(int index) {
        return (String) getInnerList().get_Item(index);
    }

    @Override
    public Object get_Item(int i) {
        return getString(i);
    }
}
