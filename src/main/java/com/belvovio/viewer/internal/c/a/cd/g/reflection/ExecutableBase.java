package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.calendar.Binder;

import java.lang.reflect.Type;

/**
 * Provides access to constructor or method metadata and dynamic invocation.
 */
public abstract class ExecutableBase extends MemberBase {

    /**
     * Hook that subclasses may override to cache their parameters. By default it simply delegates
     * to getParameters.
     */
    ParameterInfo[] getParameterArray() {
        return getParameters();
    }

    /**
     * Returns the parameters of this constructor or method.
     *
     * @return the parameters.
     */
    abstract public ParameterInfo[] getParameters();

    /**
     * Read by ParameterInfo.fillParameters to build parameter descriptors.
     */
    abstract Type[] getGenericParameterTypes();

    /**
     * Read only when building the return parameter. ConstructorInfo returns null here.
     */
    abstract Type getGenericReturnType();

    /**
     * Calls the constructor or method reflected by this instance with the
     * parameters provided, without binder and culture.
     *
     * @param obj        the instance used to invoke the constructor.
     * @param parameters the parameter list.
     * @return the {@link Object} instance returned by the invoked constructor
     * or method.
     */
    public Object invoke(Object obj, Object[] parameters) {
        // Uses no invocation flags, no binder and no culture.
        return invoke(obj, 0, null, parameters, null);
    }

    abstract public Object invoke(Object obj, int invokeAttr, MemberBinder binder, Object[] parameters, Binder culture);

    /**
     * Protected constructor.
     */
    protected ExecutableBase() {
    }

    /**
     * Gets the modifier flags.
     *
     * @return the modifier flags.
     */
    abstract public int getModifiers();

    /**
     * Gets the calling convention of this method or constructor.
     *
     * @return The calling convention.
     */
    public int getCallingConvention() {
        // Every method and constructor reports the same convention value, 1.
        return 1;
    }

    /**
     * Indicates that the method is static.
     *
     * @return {@code true} if the method is static; otherwise, {@code false}.
     */
    public boolean isStatic() {
        // The flags come from subclass getModifiers. ConstructorInfo sets only access bits and
        // 0x80, so this check and the ones below are false for constructors.
        return (getModifiers() & 0x10) != 0;
    }

    /**
     * Indicates that the method is virtual.
     *
     * @return {@code true} if the method is virtual; otherwise, {@code false}.
     */
    public boolean isVirtual() {
        return (getModifiers() & 0x40) != 0;
    }

    /**
     * Indicates that the method is abstract.
     *
     * @return {@code true} if the method is abstract; otherwise, {@code false}.
     */
    public boolean isAbstract() {
        return (getModifiers() & 0x400) != 0;
    }

    /**
     * Indicates that the method is final.
     *
     * @return {@code true} if the method is final; otherwise, {@code false}.
     */
    public boolean isFinal() {
        return (getModifiers() & 0x20) != 0;
    }

    /**
     * Gets a value indicating whether the method is dynamic.
     *
     * @return {@code false}.
     */
    public boolean isDynamic() {
        // Always false; no member here is dynamic.
        return false;
    }

    /**
     * Gets a value indicating whether the method has indexed parameters.
     *
     * @return {@code false}.
     */
    public boolean isIndexed() {
        return false;
    }

}
