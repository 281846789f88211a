/*
 * Abstract base for invokable members: subclasses supply the parameters, generic signatures,
 * modifiers and full invokeWith call, and this class derives the short invoke overload and the
 * modifier tests.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.calendars.Culture;

import java.lang.reflect.Type;

public abstract class MethodHandleBase extends MemberInfoBase {
    ParameterInfo[] getParameterArray() {
        return getParameters();
    }

    public abstract ParameterInfo[] getParameters();

    abstract Type[] getGenericParameterTypes();

    abstract Type getGenericReturnType();

    public Object invoke(Object obj, Object[] objArr) {
        // Passes zero flags and a null binder and culture, leaving their handling to invokeWith.
        return invokeWith(obj, 0, null, objArr, null);
    }

    public abstract Object invokeWith(Object obj, int i, Binder binder, Object[] objArr, Culture culture);

    protected MethodHandleBase() {
    }

    public abstract int getModifiers();

    public int getRank() {
        return 1;
    }

    public boolean isFinal() {
        // The masks are the java.lang.reflect.Modifier bits FINAL 16, VOLATILE 64, ABSTRACT 1024
        // and STRICT 2048; modifiers of 1041 make both isFinal and isAbstract true.
        return (getModifiers() & 16) != 0;
    }

    public boolean isVolatile() {
        return (getModifiers() & 64) != 0;
    }

    public boolean isAbstract() {
        return (getModifiers() & 1024) != 0;
    }

    public boolean isStrict() {
        return (getModifiers() & 2048) != 0;
    }

    public boolean isSynthetic() {
        return false;
    }

    public boolean isBridge() {
        return false;
    }
}
