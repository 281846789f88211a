/*
 * Checks through EnumHelper that a value is defined for the given enum type and otherwise throws
 * IllegalArgumentException naming the parameter, as in "Unknown value for mode".
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;

public class EnumValidator {
    public static <T> void validateDefined(Class<?> type, T value, String parameterName) {
        if (!EnumHelper.isDefined(TypeCast.asEnumType(type), value)) {
            throw new IllegalArgumentException(StringUtils.format("Unknown value for {0}", new Object[]{parameterName}));
        }
    }
}
