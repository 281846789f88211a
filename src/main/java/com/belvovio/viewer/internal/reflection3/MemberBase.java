/*
 * Abstract base for reflected members. Its flag tests read bits from the subclass's getModifiers.
 * invoke forwards to invokeWith with zero attributes and a null binder and culture.
 * getCachedParameters defaults to getParameters, and the arity is fixed at 1.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

import java.lang.reflect.Type;

public abstract class MemberBase extends MemberDescriptor
{
    // Methods
    ParameterInfo2[] getCachedParameters()
    {
        return getParameters();
    }

    public abstract ParameterInfo2[] getParameters();

    abstract Type[] getGenericParameterTypes();

    abstract Type getGenericReturnType();

    public Object invoke(Object target, Object[] args)
    {
        return invokeWith(target, 0, null, args, null);
    }

    public abstract Object invokeWith(Object target, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture);

    protected MemberBase()
    {
    }

    public abstract int getModifiers();

    public int getArity()
    {
        return 1;
    }

    public boolean isPublic()
    {
        // Compares the low three bits against 6. For example, 4102 & 7 = 6, which is true, and
        // 4097 & 7 = 1, which is false.
        return (getModifiers() & 7) == 6;
    }

    public boolean isFinal()
    {
        return (getModifiers() & 16) != 0;
    }

    public boolean isBridge()
    {
        return (getModifiers() & 64) != 0;
    }

    public boolean isAbstract()
    {
        return (getModifiers() & 1024) != 0;
    }

    public boolean isStrict()
    {
        return (getModifiers() & 2048) != 0;
    }

    public boolean isResolved()
    {
        return false;
    }

    public boolean isDerivedReference()
    {
        return false;
    }
}
