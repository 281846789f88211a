/*
 * Adapts one java.lang.reflect.Constructor to the ConstructorMember model and creates instances
 * through it. There are two entry points: invokeInternal, which insists on a null target, and
 * invokeWith, which takes no target. Both check the argument count against the constructor's
 * parameters, verify non-empty argument lists with TypeMatcher, and call newInstance, which wraps
 * every failure in TargetInvocationException. Parameter descriptors are built lazily by
 * ParameterInfo and cached, and public callers receive a copy. Attribute lookups go through
 * AnnotationCollector.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.TargetException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.TargetInvocationException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.TargetParameterCountException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.core.ported.system.lib.util.TypeMatcher;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Wraps a {@link java.lang.reflect.Constructor} as a reflected constructor member.
 */


final class ReflectedConstructor extends ConstructorMember {
    private final Constructor constructor;
    private final int index;
    /**
     * Cache filled by getParams, null until the first request.
     */
    private ParameterInfo[] parameters;
    /**
     * Computed once in the constructor from the Java modifiers.
     */
    private int modifiers;

    ReflectedConstructor(Constructor constructor, int index) {
        this.constructor = constructor;
        this.index = index;
        this.modifiers = computeModifiers();
    }

    // Tests if the current entities is public, private or protected and computing appropriate mask for modifiers
    private int computeModifiers() {
        // Visibility bits follow the same pattern as for fields and methods, and static, final and
        // abstract are not examined. 0x1000 is added unconditionally, so a public constructor
        // yields 6 | 0x1000 = 0x1006.
        int modifier = constructor.getModifiers();
        int mask = 0;

        if (Modifier.isPublic(modifier)) {
            mask |= 6;
        }

        if (Modifier.isPrivate(modifier)) {
            mask |= 1;
        }

        if (Modifier.isProtected(modifier)) {
            mask |= 4;
        }

        mask |= 0x1000;
        return mask;
    }

    public int getIndex() {
        return index;
    }

    /**
     * @return name of constructor
     */
    @Override
    public String getName() {
        // Chooses between the inherited staticInitializerName and constructorName values according
        // to isStatic().
        return isStatic() ? staticInitializerName : constructorName;
    }

    /**
     * @return constructor
     */
    @Override
    public Constructor getConstructor() {
        return constructor;
    }

    /**
     * @return declaring type
     */
    @Override
    public TypeInfo2 getDeclaredType() {
        return TypeHelper.getTypeInfo(constructor.getDeclaringClass());
    }

    /**
     * @param target                               target
     * @param invokeAttribute                      invocation attributes
     * @param binder                               binder
     * @param parameters                           parameters
     * @param culture                              culture
     * @return result of invoke
     */
    @Override
    public Object invokeInternal(Object target, int invokeAttribute, CallBinder binder, Object[] parameters, CultureData culture) {
        // A constructor has no receiver, so any non-null target is rejected with TargetException
        // before the argument count is checked.
        if (target != null) {
            throw new TargetException();
        }

        // A null parameters array counts as zero arguments. For example, a two-parameter
        // constructor called with null throws TargetParameterCountException.
        int count = constructor.getParameterTypes().length;
        int length = parameters != null ? parameters.length : 0;

        if (count != length) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        // For zero arguments invokeInternal passes null, while invokeWith passes the caller's
        // array, which is then null or empty. Constructor.newInstance treats both as no arguments
        // for a parameterless constructor.
        if (length <= 0) {
            return this.newInstance(null);
        } else {
            // checkArguments only validates, and the array it returns is the caller's own.
            Object[] match = this.checkArguments(parameters, binder, invokeAttribute, culture, constructor);
            Object obj = this.newInstance(match);
            System.arraycopy(match, 0, parameters, 0, length);
            return obj;
        }
    }

    /**
     * @param invokeAttribute                      invocation attributes
     * @param binder                               binder
     * @param parameters                           parameters
     * @param culture                              culture
     * @return result of invoke
     */
    @Override
    public Object invokeWith(int invokeAttribute, CallBinder binder, Object[] parameters, CultureData culture) {
        int count = constructor.getParameterTypes().length;
        int length = parameters != null ? parameters.length : 0;

        if (count != length) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        if (length <= 0) {

            return this.newInstance(parameters);
        } else {
            Object[] match = this.checkArguments(parameters, binder, invokeAttribute, culture, constructor);

            Object obj = this.newInstance(match);
            System.arraycopy(match, 0, parameters, 0, length);
            return obj;
        }
    }

    private Object[] checkArguments(Object[] args, CallBinder binder, int i,
                                    CultureData culture, Constructor constructor)
    {
        // TypeMatcher.isApplicable decides whether the values fit the constructor's parameter
        // types. A mismatch throws ArgumentException2 without a message, before any instance is
        // created.
        if(!TypeMatcher.isApplicable(constructor, args))
            throw new ArgumentException2();
        return args;
    }

    private Object newInstance(Object[] args)
    {
        try
        {
            // Accessibility is enabled on each call and left enabled afterwards.
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        }
        catch(Exception ex)
        {
            // Instantiation errors, access errors and exceptions thrown by the constructor body
            // all surface as TargetInvocationException, with the original as its cause.
            throw new TargetInvocationException(ex);
        }
    }

    /**
     * @return modifiers
     */
    @Override
    public int getModifiers() {
        return modifiers;
    }

    /**
     * @return types of parameters
     */
    @Override
    Type[] getParameterTypes() {
        return constructor.getGenericParameterTypes();
    }

    // return generic return type
    @Override
    Type getGenericReturnType() {
        // Constructors have no return type in this model, so null is returned.
        return null;
    }

    @Override
    public Object[] getCustomAttributes(TypeInfo2 attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");

        MemberInfo attributeClass = TypeHelper.coerce(attributeType.getRuntimeType(), MemberInfo.class);

        if (attributeClass == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationCollector.getConstructorAnnotations(this, attributeClass);
    }

    /**
     * @return parameters
     */
    @Override
    ParameterInfo[] getParams() {
        // Built on first use and cached; getParameters copies from this array.
        if (parameters == null) {
            parameters = ParameterInfo.createParameters(this, this);
        }

        return parameters;
    }

    /**
     * @return parameters
     */
    @Override
    public ParameterInfo[] getParameters() {
        ParameterInfo[] params = getParams();

        // Non-empty arrays are copied so callers cannot replace entries in the cache.
        if (params.length == 0) {
            return params;
        } else {
            ParameterInfo[] clone = new ParameterInfo[params.length];
            BaseArray.copyObjects(params, 0, clone, 0, params.length);
            return clone;
        }
    }

    /**
     * @return Array of all annotations
     */
    @Override
    public Annotation[] getAnnotations() {
        return constructor.getAnnotations();
    }

    /**
     * @param attributeType                        the type of attribute to search for
     * @param inheritHierarchy                     include constructor inheritance chain or not. Has no effect
     * @return True if the current ICustomAttributeProvider object has an attribute of the specified type
     */
    @Override
    public boolean matchesType(TypeInfo2 attributeType, boolean inheritHierarchy) {
        // Passes attributeType to AnnotationCollector as given, without the null check and
        // MemberInfo coercion done in getCustomAttributes.
        return AnnotationCollector.hasConstructorAnnotations(this, attributeType);
    }
}
