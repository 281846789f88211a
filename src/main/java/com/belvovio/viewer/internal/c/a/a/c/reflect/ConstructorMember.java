/*
 * Base class for constructor members: it reports member type 1, which MemberTypes registers as
 * Constructor, and leaves the underlying Constructor and the full invokeWith to subclasses. The
 * one-argument invoke routes through invokeWith.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.lang.reflect.Constructor;

public abstract class ConstructorMember extends MethodHandleBase {
    public static String CONSTRUCTOR_NAME = ".ctor";
    public static String STATIC_CONSTRUCTOR_NAME = ".cctor";

    protected ConstructorMember() {
    }

    // member type "Constructor"
    @Override
    public int getMemberType() {
        return 1;
    }

    public abstract Constructor getConstructor();

    @Override
    public SystemType getReflectedType() {
        throw new NotImplementedException2();
    }

    public Object invoke(Object[] parameters) {
        // Passes 0 as the flag argument and null for both the binder and the culture, so
        // subclasses must accept those nulls.
        return invokeWith(0, null, parameters, null);
    }

    public abstract Object invokeWith(int i, Binder binder, Object[] objArr, Culture iFormatProvider);
}
