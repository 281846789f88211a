/*
 * Adapts any enum class handled by EnumBase to the EnumHelper contract, passing parsing and naming
 * to EnumBase with the class given at construction.
 */
package com.belvovio.viewer.internal.c.a.cd.core.converters;

import com.belvovio.viewer.internal.c.a.cd.g.brush2.EnumHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;

public class TypedEnumConverter<T> extends EnumHelper {
    public TypedEnumConverter(Class<T> enumType) {
        this.enumType = enumType;
    }

    @Override
    protected int parseValue(String value) {
        return (int) EnumBase.parse(enumType, value, true);
    }

    @Override
    protected String formatName(int value) {
        return EnumBase.toString(enumType, value);
    }

    private Class enumType;
}
