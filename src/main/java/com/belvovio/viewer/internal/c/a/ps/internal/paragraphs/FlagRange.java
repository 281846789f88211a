/*
 * Stores an Integer flag and a Double minimum, exposed through accessors and as two property
 * entries that both carry an empty tag.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

/**
 *         Contains a flag value and its minimum.
 */
public class FlagRange extends PropertyContainer {
    private Integer flag;
    private Double min;

    public final Integer getFlag() {
        return this.flag;
    }

    public final void setFlag(Integer value) {
        this.flag = value;
    }

    /**
     * Returns a primitive double by unboxing the stored Double, so min must be set first or the
     * call throws NullPointerException.
     */
    public final double getMin() {
        return this.min;
    }

    public final void setMin(Double value) {
        this.min = value;
    }

    public FlagRange() {
        super();
        // Both entries read and write the fields directly, and their writers cast, so a value of
        // the wrong boxed type throws ClassCastException.
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return FlagRange.this.flag;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                FlagRange.this.flag = (Integer) value;
            }
        }, TypeFactory.of(Integer.class), "Flag", ""));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return FlagRange.this.min;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void invoke(Object value) {
                FlagRange.this.min = (Double) value;
            }
        }, TypeFactory.of(Double.class), "Min", ""));
    }
}
