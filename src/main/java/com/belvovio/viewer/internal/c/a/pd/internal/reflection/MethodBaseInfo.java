package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/// <summary>
/// This class represents the base class of all methods.
/// </summary>
abstract public class MethodBaseInfo extends MethodBase {
    /// <summary>
    /// Gets the underlying method implementation.
    /// </summary>
    public abstract Method getMethod();

    /// <summary>
    /// Gets the related method information.
    /// </summary>
    public abstract MethodBaseInfo getDeclaringMethod();

    /// <summary>
    /// Gets the attribute provider for this method.
    /// </summary>
    public abstract ICustomAttributeProvider getAttributeProvider();

    /// <summary>
    /// Gets the type of the entity
    /// </summary>
    @Override
    public int getMemberType() {
        // Member type of a method.
        return 8;
    }

    /// <summary>
    /// Gets the return type; null by default.
    /// </summary>
    public RuntimeType getReturnType2() {
        // Callers must handle null here; only subclasses that override this report a return type,
        // and PropertyInfo2 uses it to find a property's type.
        return null;
    }

    /// <summary>
    /// This always throws.
    /// </summary>
    public MethodBaseInfo getBaseDefinition() {
        throw new NotSupportedException3();
    }

    /// <summary>
    /// This always throws.
    /// </summary>
    public MethodBaseInfo makeGenericMethod(RuntimeType... typeArguments) {
        // The message carries this method's display string, so the failing method can be
        // identified.
        throw new NotSupportedException3(ObjectHelper.toDisplayString(this).toString());
    }

    /// <summary>
    /// This always throws.
    /// </summary>
    @Override
    public RuntimeType[] getGenericArguments() {
        throw new NotSupportedException3();
    }

    /// <summary>
    ///  This is always <b>false</b>.
    /// </summary>
    @Override
    public boolean isSecurityTransparent() {
        return false;
    }

    /// <summary>
    /// This is always <b>false</b>.
    /// </summary>
    @Override
    public boolean isGenericMethodDefinition() {
        return false;
    }

    /// <summary>
    /// This is always <b>false</b>.
    /// </summary>
    @Override
    public boolean isGenericMethod() {
        return false;
    }

    /// <summary>
    /// This always throws.
    /// </summary>
    public ParameterInfo getMethodBody2() {
        throw new NotSupportedException3();
    }

    /// <summary>
    /// Default constructor.
    /// </summary>
    protected MethodBaseInfo() {
    }

    /// <summary>
    /// Creates a method information instance.
    /// </summary>
    public static MethodBaseInfo fromMethod(Method method) {
        // Only public and static are read. Private, protected and package-private methods all get
        // the same flags, and the second argument is always false. A null method throws
        // NullPointerException here.
        int modifiers = method.getModifiers();
        int flags = MemberFlags.fromAccess(
                Modifier.isPublic(modifiers),
                false,
                Modifier.isStatic(modifiers));
        return new MethodInfo(method, flags);
    }
}
