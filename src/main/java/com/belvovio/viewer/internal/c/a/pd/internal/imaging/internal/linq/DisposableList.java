/*
 * Holds a mutable list of Disposable items that are reached directly through the package-visible
 * items field. copy builds a new instance and adds the same element references into its own list.
 * cut does a copy, then empties this list, so the items move to the result. The view field wraps
 * items when the object is built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.core.lib.pdf.internal.imaging.internal.views.ItemsView;

import java.util.ArrayList;
import java.util.List;

public class DisposableList {
    final List<Disposable> items;
    private final ItemsView view;

    public DisposableList() {
        items = new ArrayList<Disposable>();
        view = new ItemsView(items);
    }

    public void clear() {
        items.clear();
    }

    public DisposableList copy() {
        DisposableList result = new DisposableList();
        result.items.addAll(items);
        return result;
    }


    public DisposableList cut() {
        DisposableList result = copy();
        clear();
        return result;
    }
}
