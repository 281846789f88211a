/*
 * Abstract base for reflected methods: it reports member kind 8, the Method flag, and adds access
 * to the underlying java.lang.reflect.Method. getReturnType yields null, while getBaseDefinition
 * and getReturnParameter throw NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

import java.lang.reflect.Method;

public abstract class MethodBase extends ExecutableBase {
    protected MethodBase() {
    }

    /**
     * Returns the underlying reflection method.
     *
     * @return the method.
     */
    abstract public Method getMethod();

    @Override
    public int getMemberKind() {
        return 8;
    }

    public TypeDescriptor getReturnType() {
        return null;
    }

    public MethodBase getBaseDefinition() {
        throw new NotSupportedException2();
    }

    public ParameterInfo getReturnParameter() {
        throw new NotSupportedException2();
    }

    @Override
    public boolean isDynamic() {
        return false;
    }

    @Override
    public boolean isIndexed() {
        return false;
    }
}
