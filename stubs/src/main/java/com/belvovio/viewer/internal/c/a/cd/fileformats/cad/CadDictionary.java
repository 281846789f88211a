// Stand-in for an absent part of the bundled engine: named objects of a CAD drawing, in file order.
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CadDictionary<T> {

    private final Map<String, T> items = new LinkedHashMap<>();

    public void put(final String key, final T value) {
        this.items.put(key, value);
    }

    public boolean containsKey(final String key) {
        return this.items.containsKey(key);
    }

    public T get_Item(final String key) {
        return this.items.get(key);
    }

    public List<T> getValues() {
        return new ArrayList<>(this.items.values());
    }

    public List<T> getValuesTyped() {
        return getValues();
    }
}
