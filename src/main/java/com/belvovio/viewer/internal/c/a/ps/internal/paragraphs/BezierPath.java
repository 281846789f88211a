/*
 * Models a path-bearing text frame as a property container whose two values, a PointList of
 * coordinates and a TextFrameData record, are each reachable through typed accessors and through
 * reflective property entries registered in the constructor. The static create factory builds a
 * ready instance for a numeric preset, filling the nested TextFrameData and its
 * ParagraphSpacingSettings before returning, so callers get a fully wired object graph rather than
 * nulls in those slots.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

public class BezierPath extends PropertyContainer {
    private PointList bezier;
    private TextFrameData data;

    public final PointList getBezier() {
        return this.bezier;
    }

    public final void setBezier(PointList value) {
        this.bezier = value;
    }

    public final TextFrameData getData() {
        return this.data;
    }

    public final void setData(TextFrameData value) {
        this.data = value;
    }

    public BezierPath() {
        super();
        // Each PropertyEntry pairs a reader and a writer that go straight to the field, plus a
        // type descriptor, a name and a string tag; the writer's cast throws ClassCastException if
        // handed a value of another type.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return BezierPath.this.bezier;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                BezierPath.this.bezier = (PointList) value;
            }
        }, TypeFactory.of(PointList.class), "Bezier", "1"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return BezierPath.this.data;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                BezierPath.this.data = (TextFrameData) value;
            }
        }, TypeFactory.of(TextFrameData.class), "Data", "2"));
    }

    /**
     * Builds a BezierPath whose data always holds a new TextFrameData with a new
     * ParagraphSpacingSettings; only type 0 and type 1 then set further values.
     */
    public static BezierPath create(int type) {
        TextFrameData path = new TextFrameData();
        path.setPathData(new ParagraphSpacingSettings());
        BezierPath bezier = new BezierPath();
        bezier.setData(path);
        // Preset 0 clears the Type, stores the pair {-1.0, -1.0} as the range, sets spacing -1 and
        // scale -1.0 with enabled false, and leaves bezier null.
        if (type == 0) {
            bezier.getData().setType((Integer) null);
            bezier.getData().setTextOnPathTRange(new EntryIterable<Double>(Array2.wrap(Array2.box(new double[]{-1.0, -1.0}))));
            bezier.getData().getPathData().setSpacing(-1);
            bezier.getData().getPathData().setScale(-1.0);
            bezier.getData().getPathData().setEnabled(false);
            bezier.setBezier((PointList) null);
        }
        else if (type == 1) {
            bezier.getData().setType(1);
            bezier.getData().setTextOnPathTRange(new EntryIterable<Double>(Array2.wrap(Array2.box(new double[]{-2.0, -2.0}))));
            bezier.getData().getPathData().setSpacing(-2);
            bezier.getData().getPathData().setScale(-2.0);
            bezier.getData().getPathData().setEnabled(false);
            bezier.setBezier(new PointList());
            // A fresh double[32] holds 32 zeros, so the point list starts as 32 boxed 0.0 values.
            bezier.getBezier().setPoints(new EntryIterable<Double>(Array2.wrap(Array2.box(new double[32]))));
        }

        // For any other type value the data and pathData objects exist but keep their defaults,
        // and bezier stays null.
        return bezier;
    }
}
