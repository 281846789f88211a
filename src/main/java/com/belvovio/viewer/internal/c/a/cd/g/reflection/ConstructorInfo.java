/*
 * Wraps one java.lang.reflect.Constructor as a ConstructorMember and turns its Java modifiers into
 * the bit set that the ExecutableBase checks read. Both invoke paths check the argument count,
 * then the argument values through PrimitiveMapper, then call newInstance. newInstance forces
 * access and wraps any failure in TargetInvocationException2. Parameter descriptors are built
 * lazily once and handed out as copies, and attribute queries go to AttributeHelper.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.common.ported.framework.system.conversion.PrimitiveMapper;
import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.InvalidTargetException;
import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.ParameterCountException;
import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.TargetInvocationException2;
import com.belvovio.viewer.internal.common.ported.framework.system.core.ArrayBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Discovers the attributes of a constructor and provides access to constructor
 * metadata.
 */

final class ConstructorInfo extends ConstructorMember {
    /**
     * Reflected constructor instance.
     */
    private final Constructor constructor;

    /**
     * Constructor modifiers.
     */
    private int modifiers;

    /**
     * Position of this constructor, as given at creation.
     */
    private final int position;

    /**
     * Creates new instance of this class.
     */
    ConstructorInfo(Constructor constructor, int pos) {
        // constructor must be assigned before computeModifiers runs, because computeModifiers
        // reads it.
        this.constructor = constructor;
        this.position = pos;
        modifiers = computeModifiers();
    }

    /**
     * Computes the modifier flags for this constructor.
     *
     * @return Actual modifiers
     */
    private int computeModifiers() {
        // Maps Java access flags onto this member's bit set: public gives 6, private 1, protected
        // 4 and package-private 0, and 0x80 is always added, so a public constructor yields 0x86.
        // The 0x10 bit tested by isStatic is never set here.
        int mod = constructor.getModifiers();
        int result = 0;
        if (Modifier.isPublic(mod))
            result |= 6;
        if (Modifier.isPrivate(mod))
            result |= 1;
        if (Modifier.isProtected(mod))
            result |= 4;
        result |= 0x80;
        return result;
    }

    public int getPosition() { return position; }

    @Override
    public String getName20() {
        // Picks staticConstructorName when isStatic sees the 0x10 bit, otherwise
        // instanceConstructorName.
        return isStatic() ? staticConstructorName : instanceConstructorName;
    }

    @Override
    public Constructor getConstructor() {
        return constructor;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        return TypeHelper.typeOf(constructor.getDeclaringClass());
    }

    @Override
    public Object invoke(Object obj, int invokeAttr, MemberBinder binder, Object[] parameters, Binder culture) {
        // A constructor takes no target, so any non-null obj is rejected before the argument count
        // is checked.
        if (obj != null) {
            throw new InvalidTargetException();
        }

        int parmCount = constructor.getParameterTypes().length;
        // A null parameters array counts as zero arguments, so calling a no-arg constructor with
        // null passes this check.
        int argCount = parameters != null ? parameters.length : 0;
        if (parmCount != argCount) {
            throw new ParameterCountException(
                    "parameters do not match signature");
        }

        // We have no parameters, call the no-arg constructor.
        if (argCount <= 0) {
            // Constructor.newInstance accepts null as the argument array when the constructor has
            // no parameters.
            return newInstance(null);
        }

        // A value that does not fit the signature raises ArgumentException2 before any instance is
        // created.
        Object[] objs = validateArguments(parameters, binder, invokeAttr, culture, constructor);
        Object o = newInstance(objs);
        System.arraycopy(objs, 0, parameters, 0, argCount);
        return o;
    }

    @Override
    public Object invokeWith(int attrs, MemberBinder binder, Object[] parameters, Binder culture) {
        // Follows the same flow as invoke but has no target check, and in the zero-argument case
        // it passes the caller's null or empty array straight to newInstance.
        int parmCount = constructor.getParameterTypes().length;
        int argCount = parameters != null ? parameters.length : 0;
        if (parmCount != argCount) {
            throw new ParameterCountException(
                    "parameters do not match signature");
        }

        // We have no parameters, call the no-arg constructor.
        if (argCount <= 0) {
            return newInstance(parameters);
        }

        Object[] objs = validateArguments(parameters, binder, attrs, culture, constructor);
        Object o = newInstance(objs);
        System.arraycopy(objs, 0, parameters, 0, argCount);
        return o;
    }

    private Object[] validateArguments(Object[] argValues, MemberBinder binder,
                                       int invokeAttr, Binder culture, Constructor m) {
        if (!PrimitiveMapper.argumentsMatch(m, argValues)) {
            throw new ArgumentException2();
        }
        return argValues;
    }

    private Object newInstance(Object[] args) {
        try {
            // setAccessible(true) lets non-public constructors be called; any exception raised
            // here or by the constructor itself is wrapped in TargetInvocationException2.
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            throw new TargetInvocationException2(e);
        }
    }

    @Override
    public int getModifiers() {
        return modifiers;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return constructor.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        // A constructor has no return type; ParameterInfo.fillParameters reads this value but uses
        // it only when it builds a return parameter.
        return null;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AttributeHelper.getAttributes(this, TypeHelper.typeOf(Object.class));
    }

    @Override
    public Object[] findAttributes(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        // Only a descriptor whose definition is a RuntimeTypeInfo is accepted; a null or any other
        // descriptor raises an argument exception.
        RuntimeTypeInfo aCls = TypeHelper.tryCast(attributeType.getDefinition(), RuntimeTypeInfo.class);
        if (aCls == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.",
                    "attributeType");

        return AttributeHelper.getAttributes(this, (RuntimeTypeInfo) aCls);
    }

    private ParameterInfo[] parameters;
    @Override
    ParameterInfo[] getParameterArray() {
        // Built on first use by ParameterInfo.createParameters, which drops the first generic
        // parameter type when the declaring type reports hasElementType and its class is not
        // static, then kept for later calls.
        if (parameters == null) {
            parameters = ParameterInfo.createParameters(this, this);
        }
        return parameters;
    }

    @Override
    public ParameterInfo[] getParameters() {
        ParameterInfo[] parms = getParameterArray();
        // An empty array can't be altered, so it is returned as is; otherwise a copy keeps callers
        // from changing the cached descriptors.
        if (parms.length == 0) {
            return parms;
        }
        ParameterInfo[] result = new ParameterInfo[parms.length];
        ArrayBase.copy(parms, 0, result, 0, parms.length);
        return result;
    }

    @Override
    public Annotation[] getAnnotations() {
        return constructor.getAnnotations();
    }

    @Override
    public boolean isAttributeDefined(TypeDescriptor attributeType, boolean inherit) {
        return AttributeHelper.isDefined(this, attributeType);
    }
}
