/*
 * Stores parts in a map keyed by each part's name, so iteration goes over the stored parts.
 * Lookups by name rely on that key, and getRequiredPart in the package class treats a null from
 * get as a missing part.
 */
package com.belvovio.viewer.internal.core.engine.ps.internal.packaging;

import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IListBase;
import com.belvovio.viewer.internal.core.engine.ps.internal.common.StringKeyedMap;
import com.belvovio.viewer.internal.core.engine.ps.internal.support.MarkerAnnotation;

public class DiagonalPaintContext implements IListBase {
    private final StringKeyedMap entries = new StringKeyedMap(false);

    @Override
    @MarkerAnnotation
    public IEnumerator2 iterator() {
        return entries.values().iterator();
    }

    public int count() {
        return entries.size();
    }

    public void add(CrossPaintContext part) {
        // The key is taken from the part itself, so the name a part was built with is the name it
        // is found by.
        entries.put(part.getName(), part);
    }

    public boolean contains(String partName) {
        return entries.containsKey(partName);
    }

    public CrossPaintContext get(String partName) {
        return (CrossPaintContext) entries.get(partName);
    }
}
