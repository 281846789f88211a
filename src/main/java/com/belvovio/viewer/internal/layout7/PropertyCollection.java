/*
 * Keeps document properties by name and provides lookup, iteration and a copy in which each entry
 * is cloned. Subclasses supply newInstance so that copy returns the same concrete collection type.
 * getOrAdd returns an existing entry and creates one through add only when the name is absent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.model.words.internal.NamedMap;

import java.util.Iterator;
import java.util.Map;

public abstract class PropertyCollection implements Iterable<Property> {

    private NamedMap<Property> entries = new NamedMap<>(false);

    PropertyCollection() {}

    public Property get(String name) {
        ArchiveUtil.requireNonEmpty(name, "name");
        return ArchiveUtil.get(this.entries, name);
    }

    @Override
    public Iterator<Property> iterator() {
        return this.entries.values().iterator();
    }

    final Property getOrAdd(String name, Object value) {
        ArchiveUtil.requireNonEmpty(name, "name");
        ArchiveUtil.requireNonNull(value, "value");
        Property property;
        // An existing entry wins and the given value is ignored, though value must still be
        // non-null.
        if ((property = ArchiveUtil.get(this.entries, name)) != null)
            return property;
        return add(name, value);
    }

    final Property add(String name, Object value) {
        ArchiveUtil.requireNonEmpty(name, "name");
        ArchiveUtil.requireNonNull(value, "value");
        Property property = new Property(name, value);
        this.entries.put(name, property);
        return property;
    }

    public boolean contains(String name) {
        return this.entries.containsKey(name);
    }

    public void clear() {
        this.entries.clear();
    }

    final PropertyCollection copy() {
        // Each entry is copied with Property.copy, which clones fields only. The new collection
        // therefore holds distinct Property objects that share their values with the originals.
        PropertyCollection propertyCollection = newInstance();
        Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Property property = (Property)entry.getValue();
            propertyCollection.entries.put((String)entry.getKey(), property.copy());
        }
        return propertyCollection;
    }

    abstract PropertyCollection newInstance();
}
