/*
 * Stores a shape's Integer type code, two sequences of Double values for its box bounds and point
 * base, and a ShapeBase. It registers one PropertyEntry per field in the inherited items list. The
 * two sequence entries declare a full generic type built with ParameterizedTypeImpl.make rather
 * than a plain class from TypeHelper.of, so the element type Double is recorded along with
 * EntryIterable.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.vendor.imaging.ps.common.collections.generic.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class ShapeProperties extends PropertyContainer {
    private Integer shapeType;
    /**
     * No length or ordering is enforced on boxBounds or pointBase by this class; both hold
     * whatever EntryIterable is assigned.
     */
    private EntryIterable<Double> boxBounds;
    private EntryIterable<Double> pointBase;
    private ShapeBase base;

    public final Integer getShapeType() {
        return this.shapeType;
    }

    public final void setShapeType(Integer value) {
        this.shapeType = value;
    }

    public final EntryIterable<Double> getBoxBounds() {
        return this.boxBounds;
    }

    public final void setBoxBounds(EntryIterable<Double> value) {
        this.boxBounds = value;
    }

    public final EntryIterable<Double> getPointBase() {
        return this.pointBase;
    }

    public final void setPointBase(EntryIterable<Double> value) {
        this.pointBase = value;
    }

    public final ShapeBase getBase() {
        return this.base;
    }

    public final void setBase(ShapeBase value) {
        this.base = value;
    }

    /**
     * Entries are appended in the order ShapeType, BoxBounds, PointBase, Base.
     */
    public ShapeProperties() {
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ShapeProperties.this.shapeType;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                ShapeProperties.this.shapeType = (Integer) o;
            }
        }, TypeHelper.of(Integer.class), "ShapeType"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ShapeProperties.this.boxBounds;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                // The cast is unchecked: only the EntryIterable class is verified at run time. An
                // EntryIterable with non-Double elements is therefore stored without error and
                // fails only when one of its elements is used as a Double.
                ShapeProperties.this.boxBounds = (EntryIterable<Double>) o;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{Double.class}, null), "BoxBounds"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ShapeProperties.this.pointBase;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                ShapeProperties.this.pointBase = (EntryIterable<Double>) o;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{Double.class}, null), "PointBase"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ShapeProperties.this.base;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                ShapeProperties.this.base = (ShapeBase) o;
            }
        }, TypeHelper.of(ShapeBase.class), "Base"));
    }
}
