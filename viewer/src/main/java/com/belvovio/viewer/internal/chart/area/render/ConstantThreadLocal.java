/*
 * A ThreadLocal whose threads each start with the object held in value, until a thread sets its
 * own value.
 */
package com.belvovio.viewer.internal.chart.area.render;

public class ConstantThreadLocal<T> extends ThreadLocal<T> {

    T value;

    public ConstantThreadLocal(T value) {
        this.value = value;
    }

    @Override
    protected T initialValue() {
        return value;
    }

}
