/*
 * A ContainerNode with a string key, which copyFrom and equals handle together with the base node
 * state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.Casts;
import com.belvovio.viewer.internal.shapes.runtime.core.StringUtils;

public class KeyedItem extends ContainerNode
{
    KeyedItem(Workbook2 parent, ContainerNode p, int type)
    { 
        super(parent, p, type);
    }

    String key = "";

    @Override
    void copyFrom(ContainerNode source, CopyContext ctx)
    {
        // source must be a KeyedItem, or the cast throws. The key is copied before the base state.
        this.key = ((KeyedItem)source).key;

        super.copyFrom(source, ctx);
    }

    @Override
    public boolean equals(Object value)
    {
         // Anything Casts.as does not return as a KeyedItem compares unequal. Otherwise, both base
         // equality and key equality must hold.
         KeyedItem sItem = Casts.as(value, KeyedItem.class);
        if (sItem == null)
            return false;

        if (!super.equals((ContainerNode)value))
            return false;
            
        return StringUtils.areEqual(key, sItem.key);
    }
}
