package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

/**
 * Base for keyword converters. Subclasses supply tryParse and format, and parse turns a false from
 * tryParse into an exception.
 */
public abstract class EnumConverter<T extends BaseEnum> implements TypeConverter
{
    public T parse(String text)
    {
        // A one-slot array of the concrete enum type serves as the out parameter for tryParse.
        T[] value = newArray(getClass(), 1);
        boolean parsed = tryParse(text, value);
        T result = value[0];

        // Failure surfaces as ArgumentException. Callers that need a boolean result should call
        // tryParse instead.
        if (!parsed)
            throw new ArgumentException("value");

        return result;
    }

    /// <summary>
    /// Formats the specified value.
    /// </summary>
    /// <param name="value">The value.</param>
    /// <returns>Returns string representation of enum value.</returns>
    /// <exception cref="ArgumentException"><paramref name="value"/> is invalid enum value.</exception>
    public String format(T value)
    {
        return format(value);
    }

    /// <summary>
    /// Tries to parse string to enum value without stopping the process flow if the string is malformed.
    /// </summary>
    /// <param name="text">The text.</param>
    /// <param name="value">The value.</param>
    /// <returns><c>true</c> if string was successfully parsed, <c>false</c> otherwise.</returns>    
    public abstract boolean tryParse(String text, T[] value);

    /**
     * Reads T from the direct generic superclass, so cls must extend EnumConverter<X> directly. A
     * deeper subclass fails the ParameterizedType cast with ClassCastException.
     */
    public static Class<? extends BaseEnum> getValueClass(Class cls)
    {
        ParameterizedType type = (ParameterizedType)cls.getGenericSuperclass();
        return (Class<? extends BaseEnum>)type.getActualTypeArguments()[0];
    }

    public T[] newArray(Class cls, int length)
    {
        return (T[])Array.newInstance(getValueClass(cls), length);
    }

    @Override
    public Object parseObject(String text)
    {
        return parse(text);
    }

    @Override
    public String formatObject(Object value)
    {
        // Unchecked cast. A value that is not this converter's T fails with ClassCastException.
        return format((T)value);
    }
}
