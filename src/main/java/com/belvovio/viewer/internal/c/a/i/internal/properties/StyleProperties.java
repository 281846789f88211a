/*
 * Holds a named style with an int parent value and a ControlProperties feature block as a
 * serialization-tree node. The constructor registers one descriptor per field. The parent is a
 * primitive, so it starts at 0, is boxed on read and goes through TypeHelper.unbox on write. The
 * name and features are references that the setter closures cast directly.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.tree.ControlProperties;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class StyleProperties extends ItemBase
{
    private String name;
    /**
     * Being primitive, this field cannot be null. A style that has never had setParent called
     * reads back 0.
     */
    private int parent;
    private ControlProperties features;

    public final String getName()
    {
        return this.name;
    }

    public final void setName(String value)
    {
        this.name = value;
    }

    public final int getParent()
    {
        return this.parent;
    }

    public final void setParent(int value)
    {
        this.parent = value;
    }

    public final ControlProperties getFeatures()
    {
        return this.features;
    }

    public final void setFeatures(ControlProperties value)
    {
        this.features = value;
    }

    public StyleProperties()
    {
        // Name, Parent and Features are added in that order, which fixes their order in the
        // inherited items list.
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
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                // The int is autoboxed to Integer because the getter closure returns Object.
                return getParent();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // A cast would not fit a primitive setter, so the value is unboxed through
                // TypeHelper.unbox with int.class before intValue() yields the int.
                setParent(TypeHelper.unbox(value, int.class).intValue());
            }
        }, TypeHelper.typeOf(int.class), "Parent", "5"));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getFeatures();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // The reference is stored as passed. Null clears it, and any value that is not a
                // ControlProperties throws ClassCastException.
                setFeatures((ControlProperties) value);
            }
        }, TypeHelper.typeOf(ControlProperties.class), "Features", "6"));
    }
}
