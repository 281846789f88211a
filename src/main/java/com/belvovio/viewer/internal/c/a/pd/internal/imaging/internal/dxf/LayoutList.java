package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.BlockRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.SymbolTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CollectionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Holds an ordered list of block records with an attached SymbolTable, and finds a record by its
 * layout handle with a linear scan. Cloning copies the list of record references and deep-clones
 * the table.
 */
public class LayoutList extends CollectionBase implements DeepCloneable2 {
    /**
     * Field initializers run after the super call in the constructor, so getList here returns the
     * ItemList passed there; the cast relies on that.
     */
    private final ItemList<BlockRecord> items = (ItemList<BlockRecord>) getList();
    private SymbolTable state = new SymbolTable();

    public final SymbolTable getState() {
        return state;
    }

    public final void setState(SymbolTable value) {
        state = value;
    }

    public LayoutList() {
        super(new ItemList<BlockRecord>());
    }

    @Override
    public final Object deepClone() {
        LayoutList clone = new LayoutList();
        // The records pass through an array into the new list, so both lists hold the same
        // BlockRecord objects in the same order.
        clone.addRange(items.toArray(new BlockRecord[0]));
        clone.setState((SymbolTable) state.deepClone());
        return clone;
    }

    public final void addRange(BlockRecord[] items) {
        this.items.addRange(ArrayUtils.asCollection(items));
    }

    public final BlockRecord findItem(String layoutHandle) {
        if (layoutHandle == null) {
            // A null handle is rejected up front rather than compared against each record.
            throw new ArgumentNullException("layoutHandle");
        }

        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                BlockRecord block = (BlockRecord) iterator.next();
                // Returns the first record whose handle value matches, so later duplicates are
                // never reached; with no match the loop ends and null is returned.
                if (StringUtils.equals(block.getLayoutHandle().getValue(), layoutHandle)) {
                    return block;
                }
            }

            return null;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
