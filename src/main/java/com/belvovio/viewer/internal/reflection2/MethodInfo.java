/*
 * Specialises MethodBase for ordinary methods: it reports MemberTypes.Method and treats every
 * method as non-generic. Subclasses supply the Java Method, the base definition and the
 * return-type attribute provider. fromMethod wraps a reflective Method in a RuntimeMethodInfo.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class MethodInfo extends MethodBase {
    public abstract MethodInfo getBaseDefinition();

    protected MethodInfo() {
    }

    public abstract Method getUnderlyingMethod();

    @Override
    public int getMemberType() {
        return MemberTypes.Method;
    }

    /**
     * The base returns null, so callers must allow for a null return type unless a subclass
     * overrides this.
     */
    public RuntimeType getReturnTypeOfMethod() {
        return null;
    }

    public abstract ICustomAttributeProvider getReturnTypeCustomAttributeProvider();

    public MethodInfo getGenericMethodDefinition() {
        throw new NotSupportedException();
    }

    public MethodInfo makeGenericMethod(RuntimeType... types) {
        // The exception message is the text that TypeNames.format builds for this method.
        throw new NotSupportedException(TypeNames.format(this).toString());
    }

    @Override
    public RuntimeType[] getGenericArguments() {
        throw new NotSupportedException();
    }

    @Override
    public boolean containsGenericParameters() {
        return false;
    }

    @Override
    public boolean isGenericMethodDefinition() {
        return false;
    }

    @Override
    public boolean isGenericMethod() {
        return false;
    }

    public ParameterInfo getReturnParameter() {
        throw new NotSupportedException();
    }

    public static MethodInfo fromMethod(Method method) {
        // Only the Java public and static modifiers reach computeMethodAccess, with false as its
        // middle argument. Private, protected, final and abstract modifiers are not passed on.
        int modifiers = method.getModifiers();
        int attributes
                = RuntimeClassType.computeMethodAccess(
                Modifier.isPublic(modifiers),
                false,
                Modifier.isStatic(modifiers));
        return new RuntimeMethodInfo(method, attributes);
    }
}
