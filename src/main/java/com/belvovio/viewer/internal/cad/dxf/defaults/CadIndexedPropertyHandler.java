/*
 * Base for handlers keyed by one integer index. Each registers itself in the shared tag dictionary
 * under that index and leaves value conversion to its subclass's apply.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;

public abstract class CadIndexedPropertyHandler extends CadPropertyHandler {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public CadIndexedPropertyHandler(int index, int groupCode, String name) {
        setIndex(index);
        setGroupCode(groupCode);
        setName(name);
    }

    @Override
    public void register(IDictionary<Integer, CadPropertyHandler> tags) {
        // The first handler registered for an index wins. A later one with the same index is
        // skipped rather than replacing it or failing on a duplicate key.
        if (tags.containsKey(getIndex())) {
            return;
        }

        tags.addItem(getIndex(), this);
    }
}
