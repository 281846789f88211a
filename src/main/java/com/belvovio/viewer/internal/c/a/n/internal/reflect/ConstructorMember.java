/*
 * Wraps a Java Constructor as a ConstructorInvoker. Attribute flags are computed once when the
 * object is built, and the parameter descriptions are created lazily through
 * ParameterInfo.createParameters and then cached. invokeBound checks the argument count against
 * the erased signature and the argument types through TypeMatcher, then calls the constructor
 * reflectively and rethrows any failure as TargetInvocationException.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.c.a.n.internal.typing.TypeMatcher;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.base.net.system.exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.core.base.net.system.exceptions.Reflection.TargetParameterCountException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ConstructorMember extends ConstructorInvoker {
    private final Constructor constructor;
    private final int index;
    private int flags;
    private ParameterInfo[] parameters;

    ConstructorMember(Constructor<?> ctor, int index) {
        this.constructor = ctor;
        this.index = index;
        this.flags = computeFlags();
    }

    // attribute bits derived from the Java access modifiers
    private int computeFlags() {
        // Public gives 6, private 1, protected 4 and package-private nothing, so a public
        // constructor ends with 0x1006 and a package-private one with 0x1000.
        int flags = 0;
        int modifiers = constructor.getModifiers();

        if (Modifier.isPublic(modifiers))
            flags |= 6;
        if (Modifier.isPrivate(modifiers))
            flags |= 1;
        if (Modifier.isProtected(modifiers))
            flags |= 4;

        // Set for every constructor, whatever its modifiers.
        flags |= 0x1000;

        return flags;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getName() {
        return isStatic() ? STATIC_CTOR_NAME : CTOR_NAME;
    }

    @Override
    public Constructor getConstructor() {
        return constructor;
    }

    @Override
    public Type2 getDeclaringType() {
        return TypeCast.forClass(constructor.getDeclaringClass());
    }

    @Override
    public Object invokeBound(int bindingAttr, Binder binder, Object[] parameters, CultureInfo2 culture) {
        // The erased parameter types include an inner class's enclosing instance, so callers of
        // such constructors must pass that instance as the first argument.
        int parameterCount = constructor.getParameterTypes().length;
        int given = parameters != null ? parameters.length : 0;

        // A null argument array counts as zero arguments here, so a two-parameter constructor
        // called with three arguments, or with null, fails before any type check.
        if (parameterCount != given) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        // With no arguments the type check is skipped, and the array, possibly null, goes straight
        // to Constructor.newInstance, which accepts null for a no-argument call.
        if (given <= 0) {
            return newInstance(parameters);
        } else {
            Object[] args = prepareArguments(parameters, binder, bindingAttr, culture, constructor);
            Object instance = newInstance(args);
            System.arraycopy(args, 0, parameters, 0, given);
            return instance;
        }
    }

    private Object[] prepareArguments(Object[] parameters, Binder binder, int bindingAttr, CultureInfo2 culture, Constructor match) {
        // The array is returned unchanged when TypeMatcher accepts it. Otherwise ArgumentException
        // is thrown, so no conversion is attempted.
        if (TypeMatcher.matchesArguments(match, parameters))
            return parameters;

        throw new ArgumentException();
    }

    private Object newInstance(Object[] args) {
        try {
            // setAccessible lets private and protected constructors be invoked too. Any exception
            // from the access or from the constructor body is rethrown as
            // TargetInvocationException.
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            throw new TargetInvocationException(e);
        }
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    Type[] getParameterTypes() {
        return constructor.getGenericParameterTypes();
    }

    @Override
    Type getReturnType() {
        return null;
    }

    @Override
    ParameterInfo[] loadParameters() {
        // Built on first use and cached, so later calls return the same array.
        if (parameters == null) {
            parameters = ParameterInfo.createParameters(this, this);
        }

        return parameters;
    }

    @Override
    public ParameterInfo[] copyParameters() {
        ParameterInfo[] parameters = loadParameters();
        // An empty array has no entries to protect, so it is returned directly. Otherwise callers
        // get a fresh array and cannot replace entries in the cached one.
        if (parameters.length == 0)
            return parameters;

        ParameterInfo[] copy = new ParameterInfo[parameters.length];
        SystemArray.copyRange(SystemArray.wrapVector(parameters), 0, SystemArray.wrapVector(copy), 0, parameters.length);
        return copy;
    }
}
