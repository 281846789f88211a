package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class KeywordConverter<T extends BitFlags> implements TokenConverter<T> {

    @Override
    public T parseValue(String token) {

        Object value = null;
        // The array's element type comes from this class's type argument, so a subclass's cast of
        // it to its own constant array succeeds. A subclass that extends KeywordConverter without
        // a type argument gets an array of the type its typed parse overload takes.
        BitFlags[] output = newArray(this.getClass(), 1);
        // Slot 0 is an out parameter that parseKeyword fills.
        boolean ok = parseKeyword(token, (T[]) output);
        T v = (T) output[0];

        if (!ok)
            throw new ArgumentException2("value");
        return (T) v;
    }

    // The keyword type is taken from the first type argument of the given class's generic superclass.
    // When that superclass has no type argument, it is the narrowest BitFlags type that one of the
    // class's (String, array) methods takes as its array, as the typed parse overload does.
    public static Class<? extends BitFlags> getElementType(Class<?> type) {
        Type superType = type.getGenericSuperclass();
        if (superType instanceof ParameterizedType)
            return ((Class <? extends BitFlags>) ((ParameterizedType) superType).getActualTypeArguments()[0]);
        Class<?> elementType = BitFlags.class;
        for (Method method : type.getDeclaredMethods()) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == 2 && parameterTypes[0] == String.class
                    && parameterTypes[1].isArray()
                    && elementType.isAssignableFrom(parameterTypes[1].getComponentType()))
                elementType = parameterTypes[1].getComponentType();
        }
        return (Class<? extends BitFlags>) elementType;
    }

    public T[] newArray(Class<?> type, int length) {
        return (T[]) (BitFlags[]) Array.newInstance(getElementType(type), length);
    }
}
