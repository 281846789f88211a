/*
 * Abstract base for reflected methods, reporting kind code 8, the Method flag, on top of the call
 * support from ExecutableInfo. By default it gives no receiver type and reports neither synthetic
 * nor varargs. It throws NotSupportedException2 for the base definition and the return parameter
 * unless a subclass overrides them.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.ported.dotnet.runtime.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;

public abstract class MethodInfo extends ExecutableInfo {
    protected MethodInfo() {
    }

    public abstract java.lang.reflect.Method getMethod();

    @Override
    public int getKind() {
        return 8;
    }

    public TypeInfo2 getReceiverType() {
        return null;
    }

    public MethodInfo getBaseDefinition() {
        throw new NotSupportedException2();
    }

    @Override
    public boolean isSynthetic() {
        return false;
    }

    @Override
    public boolean isVarArgs() {
        return false;
    }

    public ParameterInfo getReturnParameter() {
        throw new NotSupportedException2();
    }
}
