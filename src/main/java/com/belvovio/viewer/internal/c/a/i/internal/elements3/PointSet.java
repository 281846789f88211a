/*
 * Wraps a single DoubleList of point values as a serialization-tree node, with one descriptor
 * whose closures call getPoints and setPoints. The list reference is stored as given, so later
 * edits by whoever holds it show through this node.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.c.a.i.internal.collections.DoubleList;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class PointSet extends ItemBase
{
    private DoubleList points;

    public final DoubleList getPoints()
    {
        return this.points;
    }

    public final void setPoints(DoubleList value)
    {
        this.points = value;
    }

    public PointSet()
    {
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getPoints();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // A null value clears the list reference. Any value that is not a DoubleList
                // throws ClassCastException.
                setPoints((DoubleList) value);
            }
        }, TypeHelper.typeOf(DoubleList.class), "Points", "0"));
    }
}
