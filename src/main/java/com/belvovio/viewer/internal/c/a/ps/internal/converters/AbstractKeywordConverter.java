/*
 * Shared base for keyword converters: parse allocates a one-slot array of the subclass's value
 * type, passes it to the subclass's tryParse and throws ArgumentException("value") when that
 * returns false. parseObject and formatObject route the untyped Codec calls into the typed parse
 * and format.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.Parseable;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

public abstract class AbstractKeywordConverter<T extends Parseable> implements Codec {

    @SuppressWarnings("unchecked")
    public T parse(String input) {
        // A reflectively built array carries the concrete component type, which the subclass's
        // typed tryParse needs in order to accept it.
        T[] result = (T[]) newArray(getClass(), 1);
        if (!tryParse(input, result)) {
            throw new ArgumentException("value");
        }
        return result[0];
    }

    public String format(T value) {
        return format(value);
    }

    public abstract boolean tryParse(String input, T[] result);

    // Reads the value type from the concrete converter's generic superclass.
    @SuppressWarnings("unchecked")
    public static Class<? extends Parseable> getValueType(Class type) {
        // Requires a class that directly extends this one with a concrete type argument, or the
        // cast to ParameterizedType fails.
        return (Class<? extends Parseable>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @SuppressWarnings("unchecked")
    public T[] newArray(Class type, int length) {
        return (T[]) Array.newInstance(getValueType(type), length);
    }

    @Override
    public Object parseObject(String input) {
        return parse(input);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String formatObject(Object value) {
        return format((T) value);
    }
}
