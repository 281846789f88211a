/*
 * Base member type for constructors: it reports member kind 1 and leaves the actual call to the
 * abstract invokeBound method.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

import java.lang.reflect.Constructor;

public abstract class ConstructorInvoker extends MethodBase {
    public static String CONSTRUCTOR_NAME = ".ctor";
    public static String STATIC_CONSTRUCTOR_NAME = ".cctor";

    protected ConstructorInvoker() {
    }

    public abstract Constructor getConstructor();

    @Override
    public int getMemberType() {
        return 1;
    }

    @Override
    public Type2 getReturnType() {
        throw new NotImplementedException();
    }

    /**
     * Calls invokeBound with binding flags 0, no binder and no culture, so each subclass decides
     * how those defaults behave.
     */
    public Object invokeWithArgs(Object[] args) {
        return invokeBound(0, null, args, null);
    }

    public abstract Object invokeBound(int bindingAttr, Binder binder, Object[] parameters,
                                       CultureInfo2 culture);
}
