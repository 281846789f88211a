/*
 * Collects text frame settings as a property container of seven values: a type, a line
 * orientation, a Double range list, row and column gutters, a FlagRange and a
 * ParagraphSpacingSettings. Each has plain accessors and a matching property entry registered in
 * the constructor. BezierPath.create sets only the type, range and pathData values; the rest stay
 * null until set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TextFrameData extends PropertyContainer {
    /**
     * Type and lineOrientation are boxed, so null is a legal value distinct from any number, as
     * BezierPath.create preset 0 relies on.
     */
    private Integer type;
    private Integer lineOrientation;
    @SuppressWarnings("rawtypes")
	private EntryIterable<Double> textOnPathTRange;
    private Double rowGutter;
    private Double columnGutter;
    /**
     * Holds a FlagRange object, so its flag and min are nested one level down.
     */
    private FlagRange firstBaselineAlignment;
    /**
     * The pathData object must be present before calling getPathData().setSpacing and similar,
     * which is why BezierPath.create sets it first.
     */
    private ParagraphSpacingSettings pathData;

    public final Integer getType() {
        return this.type;
    }

    public final void setType(Integer value) {
        this.type = value;
    }

    public final Integer getLineOrientation() {
        return this.lineOrientation;
    }

    public final void setLineOrientation(Integer value) {
        this.lineOrientation = value;
    }

    public final EntryIterable<Double> getTextOnPathTRange() {
        return this.textOnPathTRange;
    }

    public final void setTextOnPathTRange(EntryIterable<Double> value) {
        this.textOnPathTRange = value;
    }

    public final Double getRowGutter() {
        return this.rowGutter;
    }

    public final void setRowGutter(Double value) {
        this.rowGutter = value;
    }

    public final Double getColumnGutter() {
        return this.columnGutter;
    }

    public final void setColumnGutter(Double value) {
        this.columnGutter = value;
    }

    public final FlagRange getFirstBaselineAlignment() {
        return this.firstBaselineAlignment;
    }

    public final void setFirstBaselineAlignment(FlagRange value) {
        this.firstBaselineAlignment = value;
    }

    public final ParagraphSpacingSettings getPathData() {
        return this.pathData;
    }

    public final void setPathData(ParagraphSpacingSettings value) {
        this.pathData = value;
    }

    /**
     * Suppressed because the range writer assigns a raw EntryIterable to a parameterized field.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public TextFrameData() {
        super();
        // Entries are added in field order; tags are 0, 1, 6, then empty for the next three, then
        // 11.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return TextFrameData.this.type;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextFrameData.this.type = (Integer) value;
            }
        }, TypeFactory.of(Integer.class), "Type", "0"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return TextFrameData.this.lineOrientation;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextFrameData.this.lineOrientation = (Integer) value;
            }
        }, TypeFactory.of(Integer.class), "LineOrientation", "1"));
        // The descriptor is the parameterized EntryIterable<Double> built through
        // ParameterizedTypeImpl, since a bare Class would lose the Double argument.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return TextFrameData.this.textOnPathTRange;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextFrameData.this.textOnPathTRange = (EntryIterable) value;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{Double.class}, null), "TextOnPathTRange", "6"));
        // The row gutter, column gutter and first baseline alignment entries all carry an empty
        // tag.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return TextFrameData.this.rowGutter;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextFrameData.this.rowGutter = (Double) value;
            }
        }, TypeFactory.of(Double.class), "RowGutter", ""));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return TextFrameData.this.columnGutter;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextFrameData.this.columnGutter = (Double) value;
            }
        }, TypeFactory.of(Double.class), "ColumnGutter", ""));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return TextFrameData.this.firstBaselineAlignment;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextFrameData.this.firstBaselineAlignment = (FlagRange) value;
            }
        }, TypeFactory.of(FlagRange.class), "FirstBaselineAlignment", ""));
        // The pathData entry uses tag 11, and its writer casts to ParagraphSpacingSettings.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return TextFrameData.this.pathData;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                TextFrameData.this.pathData = (ParagraphSpacingSettings) value;
            }
        }, TypeFactory.of(ParagraphSpacingSettings.class), "PathData", "11"));
    }
}
