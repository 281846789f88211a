package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

public abstract class KeywordConverter<T extends BitFlags> implements TokenConverter<T> {

    @Override
    public T parseValue(String token) {

        Object value = null;
        // The array's element type comes from this class's type argument, so a subclass's cast of
        // it to its own constant array succeeds. A subclass that extends KeywordConverter without
        // a type argument fails the ParameterizedType cast.
        BitFlags[] output = newArray(this.getClass(), 1);
        // Slot 0 is an out parameter that parseKeyword fills.
        boolean ok = parseKeyword(token, (T[]) output);
        T v = (T) output[0];

        if (!ok)
            throw new ArgumentException2("value");
        return (T) v;
    }

    // The keyword type is taken from the first type argument of the given class's generic superclass.
    public static Class<? extends BitFlags> getElementType(Class<?> type) {
        return ((Class <? extends BitFlags>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    public T[] newArray(Class<?> type, int length) {
        return (T[]) (BitFlags[]) Array.newInstance(getElementType(type), length);
    }
}
