/*
 * Holds a script name, an optional script type and a primitive type code as a serialization-tree
 * node, with one descriptor per field. The name passes through BomUtil.normalizeBom on every write
 * and again on every read. Any path the tree or a caller takes to the field therefore applies it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.BomUtil;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class ScriptEntry extends ItemBase
{
    /**
     * Only setName and getName assign this field, and both store the normalizeBom result.
     */
    private String name;
    /**
     * Boxed and starting null, so an unset script type is kept apart from 0. The type field below
     * is a primitive and defaults to 0.
     */
    private Integer scriptType = null;
    private int type;


    /**
     * Besides returning the name, this getter writes the normalized value back into the field.
     * Each read, including one through the Name descriptor, replaces the stored name with
     * normalizeBom's result for it.
     */
    public final String getName()
    {
        this.name = BomUtil.normalizeBom(this.name);
        return this.name;
    }

    public final void setName(String value)
    {
        this.name = BomUtil.normalizeBom(value);
    }

    public final Integer getScriptType()
    {
        return this.scriptType;
    }

    public final void setScriptType(Integer value)
    {
        this.scriptType = value;
    }

    public final int getType()
    {
        return this.type;
    }

    public final void setType(int value)
    {
        this.type = value;
    }

    public ScriptEntry()
    {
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
                return getScriptType();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // The Integer cast lets null through to clear the script type. A non-Integer value
                // throws ClassCastException.
                setScriptType((Integer)value);
            }
        }, TypeHelper.typeOf(Integer.class), "ScriptType", "1"));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getType();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // Type is a primitive int, so this closure converts through TypeHelper.unbox
                // instead of casting as the ScriptType closure does.
                setType(TypeHelper.unbox(value, int.class).intValue());
            }
        }, TypeHelper.typeOf(int.class), "Type", "2"));
    }
}
