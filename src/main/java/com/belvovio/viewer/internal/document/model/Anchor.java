/*
 * Holds one CoordinateList, the origin, and exposes it to the data tree inherited from
 * DataNodeBase. The constructor registers a single PropertyBinding whose getter and setter go
 * through the public accessors, so code that edits the tree and code that calls setOrigin directly
 * change the same field.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.geometry.CoordinateList;

public class Anchor extends DataNodeBase {
    private CoordinateList origin;

    public final CoordinateList getOrigin() {
        return origin;
    }

    public final void setOrigin(CoordinateList value) {
        origin = value;
    }

    public Anchor() {

        // The anonymous getter and setter capture Anchor.this. The binding therefore reads the
        // field when it is called, not when it is built, and a later setOrigin is seen through the
        // tree. A non-null value of another type fails the cast with ClassCastException.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return Anchor.this.getOrigin();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        Anchor.this.setOrigin((CoordinateList) value);
                    }
                },
                TypeHelper.typeOf(CoordinateList.class),
                "Origin", ""));
    }
}
