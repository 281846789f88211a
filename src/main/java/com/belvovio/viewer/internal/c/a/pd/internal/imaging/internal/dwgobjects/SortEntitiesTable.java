/*
 * Object of type 91 holding a replaceable list of typed values and dispatching visitors to the
 * overload for this class. It starts with an empty list, so getObjects returns null only after a
 * null is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class SortEntitiesTable extends DwgObject2 {
    private ItemList<TypedValue> objects;

    public SortEntitiesTable() {
        setObjectType(91);
        objects = new ItemList<TypedValue>();
    }

    public final ItemList<TypedValue> getObjects() {
        return this.objects;
    }

    public final void setObjects(ItemList<TypedValue> value) {
        this.objects = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
