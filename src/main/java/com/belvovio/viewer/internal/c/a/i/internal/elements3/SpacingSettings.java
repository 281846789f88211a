/*
 * Holds an integer spacing and an optional enabled flag as a serialization-tree node, with a
 * descriptor for each. Spacing is a primitive that is converted with TypeHelper.unbox on write.
 * Enabled is a Boolean that is cast directly, so null survives a write.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class SpacingSettings extends ItemBase
{
    private int spacing;
    /**
     * Has three states: null, TRUE and FALSE. getEnabled returns the wrapper, so a caller that
     * unboxes it gets a NullPointerException while it is null.
     */
    private Boolean enabled = null;

    public final int getSpacing()
    {
        return this.spacing;
    }

    public final void setSpacing(int value)
    {
        this.spacing = value;
    }

    public final Boolean getEnabled()
    {
        return this.enabled;
    }

    public final void setEnabled(Boolean value)
    {
        this.enabled = value;
    }

    public SpacingSettings()
    {
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getSpacing();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // A primitive field cannot take null, so the value goes through TypeHelper.unbox
                // rather than a cast.
                setSpacing(TypeHelper.unbox(value, int.class).intValue());
            }
        }, TypeHelper.typeOf(int.class), "Spacing", "4"));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getEnabled();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // The Boolean cast passes null through, so the tree can return enabled to its null
                // state.
                setEnabled((Boolean)value);
            }
        }, TypeHelper.typeOf(Boolean.class), "", "7"));
    }
}
