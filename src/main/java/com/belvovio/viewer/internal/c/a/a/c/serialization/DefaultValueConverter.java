/*
 * Implements ValueConverter by delegating to BitStrings: convert changes a value to a target type,
 * and toInt and toFloat first reject null.
 */
package com.belvovio.viewer.internal.c.a.a.c.serialization;

import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class DefaultValueConverter implements ValueConverter {
    public Object convert(Object value, SystemType type) {
        return BitStrings.changeType(value, type);
    }

    public int toInt(Object value) {
        // The null check here makes SerializedObject.getInt and getFloat fail on a stored null
        // with a null-argument error.
        if (value == null) {
            throw new ArgumentNullException2("value is null.");
        } else {
            return BitStrings.toInt(value);
        }
    }

    public float toFloat(Object value) {
        if (value == null) {
            throw new ArgumentNullException2("value is null.");
        } else {
            return BitStrings.toFloat(value);
        }
    }
}
