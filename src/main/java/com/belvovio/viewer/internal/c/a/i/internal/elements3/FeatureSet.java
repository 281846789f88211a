/*
 * Holds a named entry with an AutoShape2 feature block and an optional integer tag as a
 * serialization-tree node. The constructor registers one descriptor per field, so the tree gets
 * and sets them through the public accessors. The tag is a boxed Integer, so it can be null as
 * something distinct from zero.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.tree.AutoShape2;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class FeatureSet extends ItemBase
{
    private String name;
    private AutoShape2 features;
    /**
     * The tag starts null rather than 0. getTag returns null until a value is set, so a caller
     * that unboxes it must handle that case.
     */
    private Integer tag = null;

    public final String getName()
    {
        return this.name;
    }

    public final void setName(String value)
    {
        this.name = value;
    }

    public final AutoShape2 getFeatures()
    {
        return this.features;
    }

    public final void setFeatures(AutoShape2 value)
    {
        this.features = value;
    }

    public final Integer getTag()
    {
        return this.tag;
    }

    public final void setTag(Integer value)
    {
        this.tag = value;
    }

    public FeatureSet()
    {
        // Descriptors are added in the order name, features, tag, which matches their order in the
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
                return getFeatures();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // The AutoShape2 reference is stored as passed, with no copy, so later changes to
                // that object show through getFeatures.
                setFeatures((AutoShape2) value);
            }
        }, TypeHelper.typeOf(AutoShape2.class), "Features", "5"));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getTag();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // The closure casts to Integer rather than unboxing. Null therefore passes through
                // and clears the tag, while a non-Integer value throws ClassCastException.
                setTag((Integer)value);
            }
        }, TypeHelper.typeOf(Integer.class), "", "6"));
    }
}
