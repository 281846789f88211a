/*
 * Wraps one boolean as a property value. It can be built from a boolean (false by default) or
 * parsed from non-empty text by BooleanHelper, and toText formats it back through the same helper.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.values;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BooleanHelper;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;
import com.belvovio.viewer.internal.core.common.metadata.model.valuebase.AbstractPropertyValue;

public final class BooleanValue extends AbstractPropertyValue {
    private boolean value;

    public BooleanValue(boolean value) {
        setValue(value);
    }

    public BooleanValue() {
        this(false);
    }

    /**
     * Null or empty text is rejected before parsing; how any other text is handled is left to
     * BooleanHelper.parseBoolean.
     */
    public BooleanValue(String value) {
        if (StringExtensions.isNullOrEmpty(value)) {
            throw new ArgumentNullException("value");
        }
        setValue(BooleanHelper.parseBoolean(value));
    }

    public final boolean getValue() {
        return this.value;
    }

    public final void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public String toText() {
        return BooleanHelper.formatBoolean(this.getValue());
    }
}
