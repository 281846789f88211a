/*
 * Base for constructor members. It reports kind 1 and refuses getBaseType. invoke forwards to the
 * subclass's invokeInternal with attribute value 0 and no binder or culture.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;

import java.lang.reflect.Constructor;

public abstract class ConstructorBase extends MemberBase {
    /**
     * Names given to instance constructors and static constructors respectively.
     */
    public static String constructorName = ".ctor";
    public static String staticConstructorName = ".cctor";

    protected ConstructorBase() {
    }

    public abstract Constructor getConstructor();

    @Override
    public int getKind() {
        // 1 is the Constructor flag registered in MemberTypes.
        return 1;
    }

    @Override
    public ClrType getBaseType() {
        throw new com.belvovio.viewer.internal.core.api.system.exceptions.NotSupportedException2();
    }

    /**
     * Shortcut for invokeInternal with attribute value 0, a null binder and a null culture.
     */
    public Object invoke(Object[] parameters) {
        return invokeInternal(0, null, parameters, null);
    }

    public abstract Object invokeInternal(int invokeAttr, Binder binder, Object[] parameters, com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2 culture);
}
