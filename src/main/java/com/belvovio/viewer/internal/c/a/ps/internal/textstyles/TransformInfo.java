/*
 * Holds a transform as an origin list of Double values and an integer rotation. Each is exposed
 * through accessors and registered in the inherited items list as a typed reader/writer entry.
 * ShapeNode refers to one of these per node.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TransformInfo extends PropertyContainer {
    // Fields
    private EntryIterable<Double> origin;
    /**
     * Boxed Integer, so an unset rotation is null rather than 0; callers that unbox it must check
     * for null first.
     */
    private Integer rotation;

    // Properties
    public final EntryIterable<Double> getOrigin() {
        return this.origin;
    }

    public final void setOrigin(EntryIterable<Double> value) {
        this.origin = value;
    }

    public final Integer getRotation() {
        return this.rotation;
    }

    public final void setRotation(Integer value) {
        this.rotation = value;
    }

    public TransformInfo() {
        {
            // Origin entry, typed as EntryIterable<Double> and built with
            // ParameterizedTypeImpl.make so that the element type is kept.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TransformInfo.this.origin;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // Unchecked cast: only the raw EntryIterable class is verified.
                            TransformInfo.this.origin = (EntryIterable<Double>) value;
                        }
                    }, ParameterizedTypeImpl.make(EntryIterable.class, new Class<?>[]{Double.class}, null), "Origin", ""));

            // Rotation entry, key "1"; its writer accepts an Integer or null.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TransformInfo.this.rotation;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // A Long or Double value here throws ClassCastException instead of
                            // being converted.
                            TransformInfo.this.rotation = (Integer) value;
                        }
                    }, TypeHelper.typeOf(Integer.class), "Rotation", "1"));
        }
    }

}
