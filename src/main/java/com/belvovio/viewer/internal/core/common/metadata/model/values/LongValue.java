/*
 * Wraps one long as a property value, parsing it from non-empty text and formatting it back with
 * the long helpers of CacheAwareAllocator.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.values;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.CacheAwareAllocator;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;
import com.belvovio.viewer.internal.core.common.metadata.model.valuebase.AbstractPropertyValue;

public final class LongValue extends AbstractPropertyValue {

    private long value;

    /**
     * Null or empty text throws ArgumentNullException, and any other input is left to
     * CacheAwareAllocator.parseLong, so its failure behavior applies.
     */
    public LongValue(String value) {
        if (StringExtensions.isNullOrEmpty(value)) {
            throw new ArgumentNullException("value");
        }
        setValue((CacheAwareAllocator.parseLong(value)));
    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toText() {
        return CacheAwareAllocator.formatLong(this.getValue());
    }
}
