/*
 * Wraps one nullable Integer, shapeType. It is reachable through its getter and setter and through
 * a ShapeType entry in the inherited items list.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;

public class ShapeTypeHolder extends PropertyContainer {
    /**
     * Boxed, so null means no shape type has been stored.
     */
    private Integer shapeType;

    public final Integer getShapeType() {
        return shapeType;
    }

    public final void setShapeType(Integer value) {
        shapeType = value;
    }

    public ShapeTypeHolder() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return shapeType;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Null is accepted and stored; a non-Integer value throws ClassCastException.
                shapeType = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "ShapeType"));
    }
}
