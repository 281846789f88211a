/*
 * Holds a nullable integer writingDirection and a list of ShapeLayout children. Both are reachable
 * through typed accessors and through named entries in the inherited items list, WritingDirection
 * and Children.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.system.collections.generic.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class ShapeList extends PropertyContainer {
    /**
     * A boxed Integer, so it stays null until set.
     */
    private Integer writingDirection;
    /**
     * Null until assigned; callers walking the children need to handle that case.
     */
    private EntryIterable<ShapeLayout> children;

    public final Integer getWritingDirection() {
        return writingDirection;
    }

    public final void setWritingDirection(Integer value) {
        writingDirection = value;
    }

    public final EntryIterable<ShapeLayout> getChildren() {
        return children;
    }

    public final void setChildren(EntryIterable<ShapeLayout> value) {
        children = value;
    }

    /**
     * The second entry uses a ParameterizedType token, so its value is described as
     * EntryIterable<ShapeLayout> rather than a bare EntryIterable.
     */
    public ShapeList() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return writingDirection;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object value) {
                writingDirection = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "WritingDirection"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return children;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object value) {
                // Raw cast, so the elements are not checked against ShapeLayout at this point.
                children = (EntryIterable) value;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{ShapeLayout.class}, null), "Children"));
    }
}
