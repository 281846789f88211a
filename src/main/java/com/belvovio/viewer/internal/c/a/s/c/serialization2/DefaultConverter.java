package com.belvovio.viewer.internal.c.a.s.c.serialization2;

import com.belvovio.viewer.internal.common.ported.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;

/**
 * Default implementation of <see cref="LayoutContext"/>.
 */
public class DefaultConverter implements LayoutContext
{
    /**
     * Conversion is handed straight to ObjectConverter, with no checks added here.
     */
    @Override
    public Object convert(Object value, ClrType targetType)
    {
        return ObjectConverter.convert(value, targetType);
    }

    /**
     * Validates the value and converts it to an integer.
     *
     * <param name="value">
     * The value to convert.</param>
     * <returns>The integer value of
     * <paramref>
     * <name>value</name>
     * </paramref>
     * .</returns>
     */
    @Override
    public int toInt32(Object value)
    {
        // Null is rejected here, so a null value always ends in ArgumentNullException and never
        // reaches ObjectConverter.
        if (value == null)
        {
            throw new ArgumentNullException("value is null.");
        }

        return ObjectConverter.objectToInt32(value);
    }

    /**
     * Validates the value and converts it to a float.
     *
     * <param name="value">
     * The value to convert.</param>
     * <returns>The float value of
     * <paramref>
     * <name>value</name>
     * </paramref>
     * .</returns>
     */
    @Override
    public float toSingle(Object value)
    {
        // Null is rejected here, before ObjectConverter is called, the same as in toInt32.
        if (value == null)
        {
            throw new ArgumentNullException("value is null.");
        }

        return ObjectConverter.objectToSingle(value);
    }
}
