package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.delegates.Delegate;

/**
 * Represents a method that converts an object of one type to an object of another type.
 *
 * @param <TInput>  The type of object to be converted.
 * @param <TOutput> The type of the converted object.
 */

public abstract class Converter<TInput, TOutput> extends Delegate
{
    /**
     * @param input The object to convert.
     * @return The converted object.
     */
    public abstract TOutput convert(TInput input);
}
