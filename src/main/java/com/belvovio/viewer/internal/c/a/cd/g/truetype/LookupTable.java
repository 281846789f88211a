/*
 * Wraps an AttributeMap keyed by Integer; getKerningPairs returns the list stored under one fixed
 * key, and FontTableParser treats null as no kerning.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.shaded.engine.text.core.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class LookupTable {
    private final AttributeMap tables;

    public LookupTable(AttributeMap tables) {
        super();
        this.tables = tables;
    }

    public final ItemList<Double> getKerningPairs() {
        return (ItemList<Double>) tables.get(Integer.valueOf(1230));
    }
}
