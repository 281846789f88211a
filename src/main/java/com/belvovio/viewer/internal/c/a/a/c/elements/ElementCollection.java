/*
 * Holds records in insertion order in a mutable list that subclasses reach directly; getElements
 * returns that same list, not a copy.
 */
package com.belvovio.viewer.internal.c.a.a.c.elements;

import com.belvovio.viewer.internal.metafile.MetafileRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ElementCollection {
    protected List<MetafileRecord> elements = new ArrayList<MetafileRecord>();

    public void add(MetafileRecord element) {
        elements.add(element);
    }

    public Collection<MetafileRecord> getElements() {
        return elements;
    }
}
