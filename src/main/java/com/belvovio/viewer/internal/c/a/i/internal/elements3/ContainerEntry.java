/*
 * Holds a name and a KinsokuData payload as one serialization-tree node. The constructor registers
 * a descriptor for each field so the tree can read and set them through the public accessors. Both
 * fields are plain references with no checks, so either stays null until the tree or a caller sets
 * it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class ContainerEntry extends ItemBase
{
    private String name;
    private KinsokuData data;

    public final String getName()
    {
        return this.name;
    }

    public final void setName(String value)
    {
        this.name = value;
    }

    public final KinsokuData getData()
    {
        return this.data;
    }

    public final void setData(KinsokuData value)
    {
        this.data = value;
    }

    public ContainerEntry()
    {
        // Name is registered before Data. The String cast in the setter closure accepts null and
        // throws ClassCastException on any other type.
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getName();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setName((String) value);
            }
        }, TypeHelper.typeOf(String.class), "Name", "0"));
        // The type token KinsokuData.class matches the cast in the setter closure. A value of
        // another type written through this descriptor fails with ClassCastException.
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getData();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setData((KinsokuData) value);
            }
        }, TypeHelper.typeOf(KinsokuData.class), "Data", "5"));
    }
}
