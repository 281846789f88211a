/*
 * Holds a named sheet entry with an optional level and a ControlProperties feature block as a
 * serialization-tree node. The constructor adds one descriptor per field to the inherited items
 * list. Each closure calls the public accessor, so the tree's reads and writes match direct calls,
 * and no value is checked or copied on the way.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.tree.ControlProperties;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class SheetEntry extends ItemBase
{
    private String name;
    /**
     * Boxed and initialised to null, so an entry with no level set can be told apart from level 0.
     */
    private Integer level = null;
    private ControlProperties features;

    public final String getName()
    {
        return this.name;
    }

    public final void setName(String value)
    {
        this.name = value;
    }

    public final Integer getLevel()
    {
        return this.level;
    }

    public final void setLevel(Integer value)
    {
        this.level = value;
    }

    public final ControlProperties getFeatures()
    {
        return this.features;
    }

    public final void setFeatures(ControlProperties value)
    {
        this.features = value;
    }

    public SheetEntry()
    {
        // Registration order is name, level, features, which matches their order in the items
        // list.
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
                return getLevel();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // Casting to Integer keeps null intact. A value of any other type throws
                // ClassCastException.
                setLevel((Integer) value);
            }
        }, TypeHelper.typeOf(Integer.class), "", "5"));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getFeatures();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // The ControlProperties reference is stored without a copy, so later changes to
                // that object are seen through getFeatures.
                setFeatures((ControlProperties) value);
            }
        }, TypeHelper.typeOf(ControlProperties.class), "Features", "6"));
    }
}
