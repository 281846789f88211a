/*
 * Box node holding a replaceable list of MathNode items. The constructor's list replaces the one
 * made when the field was initialised. dispose only empties the current list, and any other holder
 * of that list sees the change.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class ObjectList extends BoxNode {

    private GenericList<MathNode> items = new GenericList<MathNode>();

    ObjectList(GenericList<MathNode> nodes) {
        super(3);
        this.items = nodes;
    }

    GenericList<MathNode> getItems() {
        return items;
    }

    void setItems(GenericList<MathNode> items) {
        this.items = items;
    }

    @Override
    public void dispose() {
        this.items.clear();
    }
}
