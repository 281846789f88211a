/*
 * Pairs an integer flag with a double minimum as a serialization-tree node. Both fields are
 * registered through descriptors whose closures box values on read and unbox them on write.
 * Because the fields are primitives, they start at 0 and 0.0 and can never hold null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class FlagRange extends ItemBase
{
    private int flag;
    private double min;

    public final int getFlag()
    {
        return this.flag;
    }

    public final void setFlag(int value)
    {
        this.flag = value;
    }

    public final double getMin()
    {
        return this.min;
    }

    public final void setMin(double value)
    {
        this.min = value;
    }

    public FlagRange()
    {
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                // Autoboxing turns the int into an Integer here, because the getter closure must
                // return Object.
                return getFlag();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // The field is a primitive, so the incoming Object is converted rather than cast:
                // TypeHelper.unbox with int.class, then intValue().
                setFlag(TypeHelper.unbox(value, int.class).intValue());
            }
        }, TypeHelper.typeOf(int.class), "Flag", ""));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getMin();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // This is the same conversion as for Flag, but with double.class and doubleValue()
                // to match the double field.
                setMin(TypeHelper.unbox(value, double.class).doubleValue());
            }
        }, TypeHelper.typeOf(double.class), "Min", ""));
    }
}
