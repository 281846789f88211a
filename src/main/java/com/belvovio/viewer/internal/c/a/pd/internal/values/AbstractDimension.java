package com.belvovio.viewer.internal.c.a.pd.internal.values;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.DocumentSource;

/**
 * Represent an abstract of dimension.
 */
public abstract class AbstractDimension extends ComputedValue implements Border {

    /**
     * Get the dimension absolute value.
     *
     * @return The absolute value of the dimension.
     */
    @Override
    public abstract double getValue();

    /**
     * Compute dimension.
     *
     * @param documentSource The document source.
     * @return double Absolute value of the dimension that has been computed.
     */
    @Override
    public abstract double computeValue(DocumentSource documentSource);

    @Override
    public abstract boolean isEmpty();

    @Override
    public abstract int getIndex();

    /**
     * Dimensions ignore the level, so this call has no effect.
     */
    @Override
    public void setLevel(int value) {

    }

    @Override
    public abstract int compareLevel(DocumentSource documentSource);

    /**
     * Every dimension reports a fixed depth of 1.
     */
    @Override
    public int getDepth() {
        return 1;
    }

    /**
     * This method, toTarget and getSelf all return this same instance; no wrapper or converted
     * value is made.
     */
    @Override
    public Border asSelf() {
        return this;
    }

    @Override
    public Border toTarget() {
        return this;
    }

    @Override
    public Object getSelf() {
        return this;
    }
}
