/*
 * A list of NamedPosition items that can be searched by name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class NamedItemList {
    private ArrayList<NamedPosition> items = new ArrayList<>();

    // - Methods

    final void add(NamedPosition item) {
        ListUtil.add(items, item);
    }

    final NamedPosition findByName(String name) {
        // A linear scan that returns the first item whose name matches under StringUtil.equals, or
        // null when none does.
        for (NamedPosition item : items) {
            if (StringUtil.equals(item.getName(), name)) {
                return item;
            }
        }

        return null;
    }
}
