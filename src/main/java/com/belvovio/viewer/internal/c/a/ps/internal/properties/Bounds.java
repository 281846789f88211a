/*
 * Holds one value of type T and exposes it as a single PropertyEntry whose getter and setter use
 * the same field as getValue and setValue, typed from the given class and labelled "Resource" and
 * "0".
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class Bounds<T> extends PropertyContainer {

    private T value;

    public final T getValue() {
        return this.value;
    }

    public final void setValue(T value) {
        this.value = value;
    }

    public Bounds(final Class<T> type) {
        items.add(new PropertyEntry(
                new ResultActions.Func0<Object>() {
                    @Override
                    public Object execute() {
                        return value;
                    }
                },
                new ValueCallback<Object>() {
                    @Override
                    public void set(Object value) {
                        // The cast to T is unchecked under erasure, so any object is stored here;
                        // a wrong type only fails when a caller reads getValue as T.
                        Bounds.this.value = (T) value;
                    }
                },
                TypeHelper.toParameterizedType(type),
                "Resource",
                "0"));
    }

}
