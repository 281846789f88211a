/*
 * Base for method members, reporting kind 8. Its other members return null or false, or throw
 * FontFormatException2, until a subclass overrides them.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;

import java.lang.reflect.Method;

public abstract class MethodBase extends MemberBase {
    public abstract MethodBase getGetter();

    protected MethodBase() {
    }

    public abstract Method getMethod();

    @Override
    public int getKind() {
        // 8 is the Method flag registered in MemberTypes.
        return 8;
    }

    public ClrType getGenericReturnType2() {
        return null;
    }

    /**
     * Throws FontFormatException2 unless a subclass overrides it.
     */
    public MethodBase getBaseMethod() {
        throw new com.belvovio.viewer.internal.core.api.system.exceptions.FontFormatException2();
    }

    @Override
    public boolean isDerivedReference() {
        return false;
    }

    @Override
    public boolean isResolved() {
        return false;
    }

    /**
     * Throws FontFormatException2 unless a subclass overrides it, like getBaseMethod.
     */
    public ParameterInfo2 getOverridden() {
        throw new com.belvovio.viewer.internal.core.api.system.exceptions.FontFormatException2();
    }
}
