package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.WeakHolder;

final class WrappedValue<T> {

    /**
     * Kept because T is erased at run time; getValue needs the Class to cast the holder's target
     * back to T.
     */
    private Class<T> type;

    private WeakHolder holder;

    /**
     * Initializes a new instance of the WrappedValue class.
     *
     * @param type  The value type.
     * @param value The value.
     */
    public WrappedValue(Class<T> type, T value) {
        this.type = type;
        holder = new WeakHolder(value);
    }

    /**
     * Gets the value.
     *
     * @return T.
     */
    public final T getValue() {
        return holder != null ? TypeUtil.cast(holder.getTarget(), type) : null;
    }


}
