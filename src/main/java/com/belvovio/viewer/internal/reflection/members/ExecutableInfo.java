/*
 * Abstract base for reflected callable members: subclasses supply parameters, modifiers and the
 * actual call through invokeInternal, and this class builds modifier tests and a plain invoke on
 * top of them. MethodResolver reads getParameters, getParams and getResolutionFlags to pick one
 * member from a candidate list, and ParameterInfo reads getParameterTypes and getGenericReturnType
 * to build parameter descriptions.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.calendar3.CultureData;

import java.lang.reflect.Type;

public abstract class ExecutableInfo extends MemberInfo2 {
    protected ExecutableInfo() {
    }

    /**
     * Parameters used for argument binding; defaults to {@link #getParameters()}.
     */
    ParameterInfo[] getParams() {
        return getParameters();
    }

    public abstract ParameterInfo[] getParameters();

    /**
     * Passes invokeAttr 0 and null for both the binder and the culture.
     */
    public Object invoke(Object instance, Object[] objects) {
        return this.invokeInternal(instance, 0, null, objects, null);
    }

    public abstract Object invokeInternal(Object instance, int invokeAttr, CallBinder binderToUse, Object[] parameters, CultureData culture);

    public abstract int getModifiers();

    public int getResolutionFlags() {
        // Bit 2 is clear in this default, so pickMoreSpecific in MethodResolver treats such a
        // member as unflagged when breaking ties.
        return 1;
    }

    public boolean isFinal() {
        return (getModifiers() & 0x10) != 0;
    }

    public boolean isBridge() {
        return (getModifiers() & 0x40) != 0;
    }

    public boolean isAbstract() {
        return (getModifiers() & 0x400) != 0;
    }

    public boolean isStrict() {
        return (getModifiers() & 0x800) != 0;
    }

    public boolean isVarArgs() {
        return false;
    }

    public boolean isSynthetic() {
        return false;
    }

    abstract Type[] getParameterTypes();

    abstract Type getGenericReturnType();
}
