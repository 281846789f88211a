/*
 * Wraps a java.lang.reflect.Constructor as a ConstructorMember, translating its Java modifiers
 * into this library's flag bits once at construction and exposing its name, declaring type and
 * parameters. Parameter metadata is built lazily by ParameterInfo.createParameters on first
 * request and cached in the parameters field, and getParameterInfo hands out copies of that cache.
 * invokeBound checks the argument count, validates non-empty argument lists with ArgumentMatcher,
 * then calls the constructor reflectively, wrapping any failure in TargetInvocationException.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.ported.runtime.system.lang.binding.ArgumentMatcher;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.ported.runtime.system.lang.mapping.TypeHelper;
import com.belvovio.viewer.internal.ported.runtime.system.base.exceptions.ArgumentException;
import com.belvovio.viewer.internal.ported.runtime.system.base.exceptions.TargetInvocationException;
import com.belvovio.viewer.internal.ported.runtime.system.base.exceptions.TargetParameterCountException;
import com.belvovio.viewer.internal.ported.runtime.system.lang.globalization.CultureInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ConstructorInfo extends ConstructorMember {
    private final Constructor constructor;
    private final int slot;
	private ParameterInfo[] parameters;
	private int modifiers;

    ConstructorInfo(Constructor ctor, int slot) {
        this.constructor = ctor;
        this.slot = slot;
		this.modifiers = computeModifiers();
	}

	/**
	 * Public adds 6, private adds 1 and protected adds 4, while 0x1000 is always set, so a public
	 * constructor yields 0x1006 and a package-private one just 0x1000.
	 */
	private int computeModifiers()
	{
		int modi = constructor.getModifiers ();
		int retval = 0;
		if (Modifier.isPublic (modi))
			retval |= 6;
		if (Modifier.isPrivate (modi))
			retval |= 1;
		if (Modifier.isProtected (modi))
			retval |= 4;
		retval |= 0x1000;
		return retval;
	}

	public int getSlot() { return this.slot; }

	@Override
    public String getName28() {
        // Chooses between the two inherited name constants according to isFinal().
        return isFinal() ? CONSTRUCTOR_NAME : STATIC_CONSTRUCTOR_NAME;
    }

    @Override
    public Constructor getConstructor() {
        return this.constructor;
    }

    @Override
    public Type2 getDeclaringType() {
        return TypeHelper.fromClass(constructor.getDeclaringClass());
    }

    /**
     * @param invokeAttr
     * @param binder
     * @param parameters
     * @param culture
     */
    @Override
    public Object invokeBound(int invokeAttr, Binder binder, Object[] parameters, CultureInfo culture) {
        Class<?>[] p = constructor.getParameterTypes();
        // A null argument array counts as zero arguments, so a no-arg constructor can be invoked
        // with either null or an empty array.
        int ni = parameters != null ? parameters.length : 0;
        if (p.length != ni)
            throw new TargetParameterCountException("parameters do not match signature");

        // With no arguments the matcher is skipped, and the possibly null array goes straight to
        // newInstance, which accepts null for a zero-parameter constructor.
        if (ni <= 0)
            return invokeConstructor(parameters);

        Object[] res = checkArguments(parameters, binder, invokeAttr, culture, constructor);
        Object result = invokeConstructor(res);
        // Copies the checked arguments back into the caller's array once the instance has been
        // created.
        System.arraycopy(res, 0, parameters, 0, ni);

        return result;
    }

    private Object[] checkArguments(Object[] parameters, Binder binder, int invokeAttr, CultureInfo culture, Constructor constructor) {
        // A mismatch between the argument values and the constructor's parameter types is reported
        // as ArgumentException before the constructor runs.
        if (!ArgumentMatcher.matches(constructor, parameters))
            throw new ArgumentException();

        return parameters;
    }

    private Object invokeConstructor(Object[] parameters) {
        try {
            // Forcing accessibility lets non-public constructors be invoked, and every exception,
            // including one thrown by the constructor body or by the accessibility change, is
            // rethrown as TargetInvocationException.
            constructor.setAccessible(true);
            return constructor.newInstance(parameters);
        } catch (Exception e) {
            throw new TargetInvocationException(e);
        }
    }

	@Override
	public int getModifiers ()
	{
		return modifiers;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return constructor.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        // Constructors have no return type, so this always reports null.
        return null;
    }

	@Override
	ParameterInfo[] getParameters ()
	{
		// Built on the first call and reused afterwards, so later calls return the same cached
		// array.
		if (parameters == null)
			parameters = ParameterInfo.createParameters (this, this);
		return parameters;
    }

    @Override
    public ParameterInfo[] getParameterInfo() {
        ParameterInfo[] work = getParameters();
        // An empty array is returned as is, but a non-empty result is a fresh copy, so callers
        // cannot overwrite the cached entries.
        if (work.length == 0)
            return work;

        ParameterInfo[] result = new ParameterInfo[work.length];
        SystemArray.copy(SystemArray.wrap(work), 0, SystemArray.wrap(result), 0, work.length);
        return result;
    }
}
