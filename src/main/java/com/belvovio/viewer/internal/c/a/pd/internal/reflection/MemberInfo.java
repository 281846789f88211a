/*
 * Abstract root for reflected members. Each subclass reports its name, its kind as a MemberTypes
 * value, its declaring and reflected types, its module, its custom attributes through the
 * ICustomAttributeProvider methods, and its Java annotations.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.lang.annotation.Annotation;

@MarkerAttribute
public abstract class MemberInfo implements ICustomAttributeProvider {
    protected MemberInfo() {

    }

    /**
     * The abstract getDeclaringType is not tied to this field here, so each subclass decides what
     * it returns.
     */
    protected RuntimeType declaringType;

    public abstract CustomAttributeProvider getModule();

    public abstract RuntimeType getReflectedType();

    public abstract int getMemberType();

    public abstract String getName();

    public abstract RuntimeType getDeclaringType();

    @Override
    public abstract boolean isDefined(RuntimeType attributeType, boolean inherit);

    @Override
    public abstract Object[] getCustomAttributes(boolean inherit);

    @Override
    public abstract Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit);

    public abstract Annotation[] getAnnotations();
}
