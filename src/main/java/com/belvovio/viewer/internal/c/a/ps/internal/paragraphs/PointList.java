/*
 * Wraps a single EntryIterable of Double coordinates as a property container, with accessors and
 * one entry tagged 0 whose descriptor is the parameterized EntryIterable<Double>.
 * BezierPath.create fills it with 32 zeros for preset 1.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class PointList extends PropertyContainer {
    /**
     * The annotation sits on the field, but it is the constructor's raw EntryIterable cast that
     * produces the unchecked conversion.
     */
    @SuppressWarnings("rawtypes")
	private EntryIterable<Double> points;

    public final EntryIterable<Double> getPoints() {
        return this.points;
    }

    public final void setPoints(EntryIterable<Double> value) {
        this.points = value;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public PointList() {
        super();
        // The writer casts to the raw EntryIterable, so the element type is not checked when
        // stored; a list of non-Double values would fail only when the elements are read as
        // Double.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return PointList.this.points;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                PointList.this.points = (EntryIterable) value;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{Double.class}, null), "Points", "0"));
    }
}
