/*
 * Supplies one shared TypeValidator, built once from DateTimeType's MAX_VALUE and MIN_VALUE
 * values, as its validator, and reports type code 47 and support in every case.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeType;

/**
 * Provides access to default property block.
 */
public class DefaultSettings extends GlitterFill {
    private static final PropertyBlock defaultTarget = new TypeValidator(DateTimeType.MAX_VALUE.getValue(),
            DateTimeType.MIN_VALUE.getValue());

    @Override
    public PropertyBlock getValidator() {
        return defaultTarget;
    }

    @Override
    public int getTypeCode() {
        return 47;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
