/*
 * Base for hosts that keep a fixed ShapeNode5 context and expose, as their part style, a
 * NullableValue created in the constructor.
 */
package com.belvovio.viewer.internal.shapes3;

public abstract class BaseHost extends TextBase implements ShapeHolder2 {

    public final ShapeNode5 getContext() {
        return context;
    }

    private final ShapeNode5 context;

    protected BaseHost(ShapeNode5 context) {
        this.context = context;
        state = new NullableValue();
    }

    final NullableValue state;

    @Override
    public final NullableValue getPartStyle() {
        return state;
    }

}
