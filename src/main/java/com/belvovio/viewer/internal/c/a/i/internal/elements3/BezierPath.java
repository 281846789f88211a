/*
 * Pairs a point set with a text-frame format as one serialization-tree node. The constructor adds
 * a descriptor for each field to the inherited items list. Each descriptor wraps closures that
 * call this instance's public getter and setter, so the tree reads the current field values and
 * its writes land in the same fields a direct caller sees.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class BezierPath extends ItemBase
{
    private PointSet bezier;
    private TextFrameFormat data;

    public final PointSet getBezier()
    {
        return this.bezier;
    }

    public final void setBezier(PointSet value)
    {
        this.bezier = value;
    }

    public final TextFrameFormat getData()
    {
        return this.data;
    }

    public final void setData(TextFrameFormat value)
    {
        this.data = value;
    }

    public BezierPath()
    {
        // Bezier is added before Data, so it comes first in the items list. The setter closure
        // casts the incoming Object: null passes through, and any value that is not a PointSet
        // throws ClassCastException.
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getBezier();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setBezier((PointSet) value);
            }
        }, TypeHelper.typeOf(PointSet.class), "Bezier", "1"));
        // The type token given here is TextFrameFormat.class, matching the cast in the setter
        // closure below.
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getData();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setData((TextFrameFormat) value);
            }
        }, TypeHelper.typeOf(TextFrameFormat.class), "Data", "2"));
    }
}
