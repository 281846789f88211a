/*
 * Holds UCS table records in the inherited node list plus a SymbolTable style; deepClone returns a
 * new list holding the same record references and a deep-cloned style.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.drawing3.NodeWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.SymbolTable;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.UcsTableRecord;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class HandleList extends NodeWriter implements DeepCloneable {
    /**
     * Cast view of the ObjectList passed to super(...), which getList() can return here because
     * field initializers run after the base constructor.
     */
    private final ObjectList<UcsTableRecord> entries = (ObjectList<UcsTableRecord>) getList();

    private SymbolTable style;

    public HandleList() {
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
        HandleList copy = new HandleList();
        copy.addEntries(entries.toArray(new UcsTableRecord[0]));
        // Replaces the fresh SymbolTable made by the constructor with a deep clone of this
        // instance's style.
        copy.style = (SymbolTable) style.deepClone();
        return copy;
    }

    public final void addEntries(UcsTableRecord[] coll) {
        entries.addRange(coll);
    }
}
