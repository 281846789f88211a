// Stand-in for an absent part of the bundled engine: an indexed list of CAD table objects.
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad;

import java.util.ArrayList;
import java.util.List;

public class CadList<T> {

    private final List<T> items = new ArrayList<>();

    public void add(final T item) {
        this.items.add(item);
    }

    public int size() {
        return this.items.size();
    }

    public T get_Item(final int index) {
        return this.items.get(index);
    }

    public void set_Item(final int index, final T item) {
        this.items.set(index, item);
    }
}
