/*
 * Keeps an ordered list of LayoutRecord entries inside a ListWrapper, together with a SymbolTable
 * of options. Records are added in bulk with addItems, and findByHandle walks them in insertion
 * order to find one by the text of its name. deepClone copies the records into a new list and runs
 * SymbolTable.deepClone on the options.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.drawing3.ListWrapper;
import com.belvovio.viewer.internal.cad.shared.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.shared.core.internal.viewtable.LayoutRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.SymbolTable;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class LayoutHandleList extends ListWrapper implements DeepCloneable {
    /**
     * Typed view of the list that the constructor gives to the wrapper.
     */
    private final ObjectList<LayoutRecord> handles;
    private SymbolTable options = new SymbolTable();
    
    public final SymbolTable getOptions() {
        return options;
    }
    public final void setOptions(SymbolTable value) {
        options = value;
    }

    public LayoutHandleList()
    {
        super(new ObjectList<LayoutRecord>());
        // Casts the wrapper's list back to its element type so the methods below can use
        // ObjectList operations.
        this.handles = (ObjectList<LayoutRecord>) getList();
    }

    @Override
    public final Object deepClone()
    {
        LayoutHandleList layoutHandleList = new LayoutHandleList();
        LayoutRecord[] arr = new LayoutRecord[0];
        // The empty array only fixes the element type for toArray; records are then added in their
        // current order.
        layoutHandleList.addItems(this.handles.toArray(arr));
        // Options go through SymbolTable.deepClone instead of being shared with the source.
        layoutHandleList.options = (SymbolTable)this.options.deepClone();
        return layoutHandleList;
    }

    public final void addItems(LayoutRecord[] layoutRecords)
    {
        this.handles.addRange(layoutRecords);
    }

    public final LayoutRecord findByHandle(String layoutHandle)
    {
        // A null handle is rejected up front rather than being compared against record names.
        if (layoutHandle == null)
            throw new ArgumentNullException("layoutHandle");

        Iterator iterator = this.handles.iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutRecord handle = (LayoutRecord) iterator.next();
                // Matches on the record's name text, not on any separate handle field, and returns
                // the first match in list order.
                if (StringHelper.areEqual(handle.getName().getText(), layoutHandle))
                    return handle;
            }
            // Returns null when nothing matches; the finally block still disposes the iterator on
            // this path and on the early return above.
            return null;
        }
        finally
        {
            // release the iterator if it is disposable
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
}
