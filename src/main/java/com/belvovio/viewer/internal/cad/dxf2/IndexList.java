/*
 * Holds view table records in the inherited node list plus a SymbolTable style; deepClone yields a
 * new list with the same record references and its own deep copy of the style.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.drawing3.NodeWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.SymbolTable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewTableRecord;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class IndexList extends NodeWriter implements DeepCloneable {
    /**
     * Typed alias of the ObjectList given to super(...); it is read after the base constructor has
     * run, so getList() returns that list.
     */
    private final ObjectList<ViewTableRecord> entries = (ObjectList<ViewTableRecord>) getList();

    private SymbolTable style;

    public IndexList() {
        super(new ObjectList<>());
        this.style = new SymbolTable();
    }

    public final SymbolTable getStyle() {
        return this.style;
    }

    public final void setStyle(SymbolTable value) {
        this.style = value;
    }

    @Override
    public final Object deepClone() {
        IndexList copy = new IndexList();
        copy.addEntries(entries.toArray(new ViewTableRecord[0]));
        // The constructor's new SymbolTable is swapped for a deep clone, so later changes to
        // either style stay separate.
        copy.style = (SymbolTable) style.deepClone();
        return copy;
    }

    public final void addEntries(ViewTableRecord[] coll) {
        entries.addRange(coll);
    }
}
