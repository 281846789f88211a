/*
 * Describes a text frame's layout as a serialization-tree node. It holds several optional numeric
 * settings, a DoubleList range, and two nested nodes, a FlagRange and a SpacingSettings. The
 * constructor registers seven descriptors, one per field, each pairing closures over the public
 * accessors with a type token. The tree therefore reads live values and writes through the
 * setters. Scalar settings are boxed and start null, keeping "not set" apart from zero; the list
 * and the nested nodes are plain references, also null until assigned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.c.a.i.internal.collections.DoubleList;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;

public class TextFrameFormat extends ItemBase
{
    /**
     * Null until set, like the other boxed settings below. Callers that unbox these values must
     * check for null first.
     */
    private Integer type = null;
    private Integer lineOrientation = null;
    /**
     * Stored by reference: setTextOnPathTRange keeps the caller's list, so later edits to that
     * list show through getTextOnPathTRange.
     */
    private DoubleList textOnPathTRange;
    private Double rowGutter = null;
    private Double columnGutter = null;
    /**
     * FlagRange and SpacingSettings are ItemBase nodes that register their own descriptors.
     * Setting either field attaches a child subtree rather than a single value.
     */
    private FlagRange firstBaselineAlignment;
    private SpacingSettings pathData;

    public final Integer getType()
    {
        return this.type;
    }

    public final void setType(Integer value)
    {
        this.type = value;
    }

    public final Integer getLineOrientation()
    {
        return this.lineOrientation;
    }

    public final void setLineOrientation(Integer value)
    {
        this.lineOrientation = value;
    }

    public final DoubleList getTextOnPathTRange()
    {
        return this.textOnPathTRange;
    }

    public final void setTextOnPathTRange(DoubleList value)
    {
        this.textOnPathTRange = value;
    }

    public final Double getRowGutter()
    {
        return this.rowGutter;
    }

    public final void setRowGutter(Double value)
    {
        this.rowGutter = value;
    }

    public final Double getColumnGutter()
    {
        return this.columnGutter;
    }

    public final void setColumnGutter(Double value)
    {
        this.columnGutter = value;
    }

    public final FlagRange getFirstBaselineAlignment()
    {
        return this.firstBaselineAlignment;
    }

    public final void setFirstBaselineAlignment(FlagRange value)
    {
        this.firstBaselineAlignment = value;
    }

    public final SpacingSettings getPathData()
    {
        return this.pathData;
    }

    public final void setPathData(SpacingSettings value)
    {
        this.pathData = value;
    }

    public TextFrameFormat()
    {
        // Descriptors are added in field order, Type first and PathData last, which fixes their
        // order in the inherited items list.
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getType();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // The Integer cast passes null through, so the tree can clear this setting. A
                // non-Integer value throws ClassCastException.
                setType((Integer) value);
            }
        }, TypeHelper.typeOf(Integer.class), "Type", "0"));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getLineOrientation();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setLineOrientation((Integer) value);
            }
        }, TypeHelper.typeOf(Integer.class), "LineOrientation", ""));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getTextOnPathTRange();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setTextOnPathTRange((DoubleList) value);
            }
        }, TypeHelper.typeOf(DoubleList.class), "TextOnPathTRange", "6"));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getRowGutter();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // A Double cast does not convert between boxed types. An Integer such as 5 written
                // here throws ClassCastException; it is not widened to 5.0.
                setRowGutter((Double) value);
            }
        }, TypeHelper.typeOf(Double.class), "RowGutter", ""));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getColumnGutter();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // This is the same rule as RowGutter: null clears the gutter, and only a Double is
                // accepted.
                setColumnGutter((Double)value);
            }
        }, TypeHelper.typeOf(Double.class), "ColumnGutter", ""));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getFirstBaselineAlignment();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                // A null value detaches the nested FlagRange, and any other type throws
                // ClassCastException. The same holds for the SpacingSettings cast in the PathData
                // closure below.
                setFirstBaselineAlignment((FlagRange) value);
            }
        }, TypeHelper.typeOf(FlagRange.class), "FirstBaselineAlignment", ""));
        items.addItem(new PropertyDescriptor2(new Functions.Func0<Object>() {
            @Override
            public Object invoke() {
                return getPathData();
            }
        },new ForEachAction<Object>() {
            @Override
            public void invoke(Object value) {
                setPathData((SpacingSettings) value);
            }
        }, TypeHelper.typeOf(SpacingSettings.class), "PathData", "11"));
    }
}
