/*
 * Holds viewport table records in the inherited node list plus a SymbolTable style; deepClone
 * creates a new list that shares the record references but holds a deep-cloned style.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.drawing3.NodeWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.SymbolTable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewportTableRecord;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Collections;
import java.util.List;

public class ItemList extends NodeWriter implements DeepCloneable {
    /**
     * Declared as List so addEntries can use Collections.addAll, yet it is still the ObjectList
     * given to super(...), fetched after the base constructor has run.
     */
    private final List<ViewportTableRecord> entries = (ObjectList<ViewportTableRecord>) getList();

    private SymbolTable style;

    public ItemList() {
        super(new ObjectList<>());
        this.style = new SymbolTable();
    }

    @Override
    public final Object deepClone() {
        ItemList copy = new ItemList();
        copy.addEntries(entries.toArray(new ViewportTableRecord[0]));
        // Overwrites the constructor's fresh SymbolTable with a deep clone of this style.
        copy.style = (SymbolTable) style.deepClone();
        return copy;
    }

    public final void addEntries(ViewportTableRecord[] coll) {
        Collections.addAll(entries, coll);
    }

    public final SymbolTable getStyle() {
        return this.style;
    }

    public final void setStyle(SymbolTable value) {
        this.style = value;
    }
}
