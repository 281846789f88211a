/*
 * Wraps one boolean that can be built from a literal or from text, and that inject writes back out
 * as text for BaseInjectable.
 */
package com.belvovio.viewer.internal.c.a.s.c.values;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.injection.BaseInjectable;
import com.belvovio.viewer.internal.arrays2.BooleanHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Boolean value
 */
public final class BooleanValue extends BaseInjectable {

    private boolean flag;

    /**
     * Every constructor ends in setFlag; the no-argument form gives false.
     */
    public BooleanValue(boolean value) {
        setFlag(value);
    }

    public BooleanValue() {
        this(false);
    }

    public BooleanValue(String value) {
        // Empty text is rejected with ArgumentNullException before BooleanHelper.parse is ever
        // called.
        if (StringUtil.isEmpty(value))
            throw new ArgumentNullException("value");

        setFlag(BooleanHelper.parse(value));
    }

    /**
     * Gets the boolean value.
     *
     * @return The boolean value.
     */
    public final boolean getFlag() {
        return flag;
    }

    /**
     * Sets the boolean value.
     *
     * @param value The boolean value.
     */
    public final void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public String inject() {
        // The text comes from BooleanHelper, so its format follows that helper rather than
        // String.valueOf.
        return BooleanHelper.toString(getFlag());
    }
}
