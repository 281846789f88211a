/*
 * Wraps one java.lang.reflect.Method as a MethodInfo and, at construction, computes two things: a
 * display name from the ExplicitName, AccessorPrefix and RenamedMember annotations, and an
 * attribute bit set from the Java modifiers and accessor naming. Parameter and return-parameter
 * descriptors are built lazily through ParameterInfo and cached in fields. The base definition is
 * likewise resolved once, by walking the superclasses. Invocation checks the argument count,
 * substitutes type defaults for null value-type arguments, then calls the method directly or
 * through a supplied Invoker, wrapping any failure in TargetInvocationException. The property
 * wrapper reads the accessor fields set here to derive property names.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.ported.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ported.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ported.runtime.system.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.ported.runtime.system.internal.Exceptions.Reflection.TargetParameterCountException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.AccessorPrefix;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ExplicitName;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RenamedMember;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.calendars2.InvokeContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeMethodInfo extends MethodInfo {
    final Method method;
    private String name;
    final int index;
    final int flags;
    ParameterInfo[] parameters;
    ParameterInfo returnParameter;
    /**
     * Caches the result of getBaseDefinition; null until the first call, after which the hierarchy
     * is not searched again.
     */
    MethodInfo overrider = null;
    /**
     * These four flags are set only by detectAccessor during construction; all stay false for
     * names shorter than five characters and for hashCode.
     */
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover;
    /**
     * Length of the accessor prefix matched by detectAccessor: 2 for is, 3 for get, has and set, 4
     * for get_ and set_. It keeps the default 3 when detection exits early or no such prefix
     * matches.
     */
    int accessorKind = 3;

    RuntimeMethodInfo(Method method, int index) {
        this.method = method;
        // The name must be computed before the flags, because computeFlags calls detectAccessor,
        // which reads the name through getName55.
        this.name = this.computeName();
        this.index = index;
        this.flags = this.computeFlags();
    }

    /**
     * Starts from the Java method name and applies the three annotations in turn, so a non-empty
     * RenamedMember value replaces whatever the earlier two produced; empty annotation values are
     * ignored.
     */
    private String computeName() {
        String result = this.method.getName();
        ExplicitName explicitName = this.method.getAnnotation(ExplicitName.class);
        if (explicitName != null) {
            String explicitValue = explicitName.value();
            if (!explicitValue.isEmpty()) {
                result = StringHelper.replaceName(result, explicitValue, "_" + explicitValue);
            }
        }

        AccessorPrefix accessorPrefix = this.method.getAnnotation(AccessorPrefix.class);
        if (accessorPrefix != null) {
            String suffix = accessorPrefix.value();
            if (!suffix.isEmpty()) {
                // Keeps what StringHelper.substring(result, 0, 4) returns as the prefix and
                // replaces the rest of the name with the annotation value.
                result = StringHelper.substring(result, 0, 4) + suffix;
            }
        }

        RenamedMember renamedMember = this.method.getAnnotation(RenamedMember.class);
        if (null != renamedMember) {
            String newName = renamedMember.value();
            if (!newName.isEmpty()) {
                result = newName;
            }
        }

        return result;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public Method getUnderlyingMethod() {
        return this.method;
    }

    @Override
    public MethodInfo getBaseDefinition() {
        // If no superclass yields a match, baseMethod stays this, so the method is its own base
        // definition.
        if (this.overrider == null) {
            RuntimeType type = this.getDeclaringType().getSuperclass();
            MethodInfo baseMethod = this;

            // Walks up the class hierarchy and keeps the topmost method with the same signature.
            for (; type != null && !type.isInterfaceFlag(); type = type.getSuperclass()) {
                // The walk stops at an interface or past the top class; parameter types are
                // converted to RuntimeType so the lookup can match by signature.
                Class[] parameterTypes = this.method.getParameterTypes();
                RuntimeType[] runtimeTypes = new RuntimeType[parameterTypes.length];

                for (int i = 0; i < runtimeTypes.length; ++i) {
                    runtimeTypes[i] = TypeHelper.fromType(parameterTypes[i]);
                }

                // The lookup uses this method's computed name rather than the raw Java name, so
                // annotation renaming affects which superclass methods match.
                MethodInfo candidate = type.getEvent(this.getName55(), runtimeTypes);
                if (candidate != null) {
                    baseMethod = candidate;
                }
            }

            this.overrider = baseMethod;
        }

        return this.overrider;
    }

    @Override
    public ICustomAttributeProvider getReturnTypeCustomAttributeProvider() {
        return null;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return this.method.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return this.method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getParameterArray() {
        this.ensureParameters();
        return this.parameters;
    }

    @Override
    public ParameterInfo[] getParameters() {
        this.ensureParameters();
        // A fresh copy is returned so callers cannot alter the cached array; an empty cached array
        // is returned as is, since it has no elements to change.
        if (this.parameters.length == 0) {
            return this.parameters;
        } else {
            ParameterInfo[] copy = new ParameterInfo[this.parameters.length];
            Array2.copy(this.parameters, 0, copy, 0, this.parameters.length);
            return copy;
        }
    }

    ParameterInfo[] ensureParameters() {
        if (this.parameters == null) {
            this.parameters = ParameterInfo.getParameters(this, this);
        }

        return this.parameters;
    }

    /**
     * A null args array counts as zero arguments. A count mismatch with the Java signature throws
     * TargetParameterCountException before anything runs; e.g. a two-parameter method called with
     * one argument throws.
     */
    @Override
    public Object invokeInternal(Object target, int invokeAttr, Binder binder, Object[] args, InvokeContext context) {
        int expectedCount = this.method.getParameterTypes().length;
        int actualCount = args != null ? args.length : 0;
        if (expectedCount != actualCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        } else {
            Object result;
            if (actualCount <= 0) {
                // With no parameters, null is passed, which Method.invoke accepts for a
                // zero-argument call.
                result = this.invokeMethod(target, (Object[])null);
            } else {
                // applyDefaults fills nulls inside args itself, so the caller's array is already
                // changed before the call.
                Object[] prepared = this.applyDefaults(args, binder, invokeAttr, context, this.method);
                result = this.invokeMethod(target, prepared);
                // Copies the prepared arguments back into the caller's array so it holds the
                // values actually passed.
                System.arraycopy(prepared, 0, args, 0, actualCount);
            }

            return result;
        }
    }

    @Override
    public Object invokeWith(MethodBase.Invoker invoker, Object target, int invokeAttr, Binder binder, Object[] args, InvokeContext context) {
        int expectedCount = this.method.getParameterTypes().length;
        int actualCount = args != null ? args.length : 0;
        if (expectedCount != actualCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        } else {
            Object result;
            if (actualCount <= 0) {
                result = this.invokeWith(invoker, target, (Object[])null);
            } else {
                Object[] prepared = this.applyDefaults(args, binder, invokeAttr, context, this.method);
                result = this.invokeWith(invoker, target, prepared);
                System.arraycopy(prepared, 0, args, 0, actualCount);
            }

            return result;
        }
    }

    // Replaces null arguments for value-type parameters with the type's default value.
    private Object[] applyDefaults(Object[] args, Binder binder, int invokeAttr, InvokeContext context, Method target) {
        for (int i = 0; i < args.length; ++i) {
            Class[] parameterTypes = target.getParameterTypes();
            // Only null arguments for value-type parameters change; e.g. for parameters (int,
            // String) and args {null, null}, args becomes {TypeHelper.getDefaultValue(int.class),
            // null}.
            if (args[i] == null && TypeHelper.fromType(parameterTypes[i]).isValueType()) {
                args[i] = TypeHelper.getDefaultValue(parameterTypes[i]);
            }
        }

        return args;
    }

    private Object invokeMethod(Object target, Object[] args) {
        Object result;
        try {
            result = this.method.invoke(target, args);
        } catch (Exception e) {
            throw new TargetInvocationException(e.getMessage(), e);
        }

        return result;
    }

    private Object invokeWith(MethodBase.Invoker invoker, Object target, Object[] args) {
        Object result;
        try {
            result = invoker.invoke(this.method, target, args);
        } catch (Exception e) {
            throw new TargetInvocationException(e.getMessage(), e);
        }

        return result;
    }

    @Override
    public int getAttributes() {
        return this.flags;
    }

    /**
     * Public sets 6, which overlaps protected's 4. E.g. a public static final getter yields
     * 6|16|2048|32 = 2102.
     */
    private int computeFlags() {
        int result = 0;
        int modifiers = this.method.getModifiers();
        if (Modifier.isPublic(modifiers)) {
            result |= 6;
        }

        if (Modifier.isPrivate(modifiers)) {
            result |= 1;
        }

        if (Modifier.isProtected(modifiers)) {
            result |= 4;
        }

        if (Modifier.isStatic(modifiers)) {
            result |= 16;
        }

        // This call also fills isGetter, isSetter, isAdder, isRemover and accessorKind, so it is
        // what initializes those fields.
        if (this.detectAccessor()) {
            result |= 2048;
        }

        if (Modifier.isFinal(modifiers)) {
            result |= 32;
        }

        if (Modifier.isAbstract(modifiers)) {
            result |= 1024;
        }

        return result;
    }

    // Recognizes getter, setter, adder and remover names and records the prefix length.
    private boolean detectAccessor() {
        String methodName = this.getName55();
        // Names under five characters are never accessors, so getX or isA stay plain methods.
        if (methodName.length() < 5) {
            return false;
        } else if (methodName.equals("hashCode")) {
            return false;
        } else {
            // get_ and set_ names are accessors whatever their parameters; plain get, has and is
            // require no parameters, and plain set requires exactly one.
            if (methodName.startsWith("get_")) {
                this.accessorKind = 4;
                this.isGetter = true;
            } else if (methodName.startsWith("get")) {
                this.accessorKind = 3;
                this.isGetter = this.method.getParameterTypes().length == 0;
            } else if (methodName.startsWith("has")) {
                // has must be followed by an uppercase letter, so hasNext counts and hashed does
                // not; charAt(3) is in range because the length is at least five.
                if (!Character.isUpperCase(methodName.charAt(3))) {
                    return false;
                }

                this.accessorKind = 3;
                this.isGetter = this.method.getParameterTypes().length == 0;
            } else if (methodName.startsWith("is")) {
                this.accessorKind = 2;
                this.isGetter = this.method.getParameterTypes().length == 0;
            } else {
                this.isGetter = false;
                if (methodName.startsWith("set_")) {
                    this.accessorKind = 4;
                    this.isSetter = true;
                } else if (methodName.startsWith("set")) {
                    this.accessorKind = 3;
                    this.isSetter = this.method.getParameterTypes().length == 1;
                } else {
                    this.isSetter = false;
                }
            }

            // Adder and remover status depends only on the prefix, is checked for every name that
            // passes the length test, and leaves accessorKind unchanged.
            this.isAdder = StringHelper.startsWith(methodName, "add");
            this.isRemover = StringHelper.startsWith(methodName, "remove");
            return this.isGetter || this.isSetter || this.isAdder || this.isRemover;
        }
    }

    @Override
    public MemberInfo2 getModule() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return TypeHelper.fromType(this.method.getDeclaringClass());
    }

    @Override
    public String getName55() {
        return this.name;
    }

    @Override
    public RuntimeType getMemberClass() {
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        // Rejects a null type, and any type whose underlying class is not a RuntimeClassType,
        // before asking AttributeCollector.
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        } else {
            RuntimeClassType classType = (RuntimeClassType)TypeHelper.as(attributeType.getUnderlyingClass(), RuntimeClassType.class);
            if (classType == null) {
                throw new ArgumentException("Argument must be a Type", "attributeType");
            } else {
                return AttributeCollector.hasAttributes(this, classType, inherit);
            }
        }
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Filtering by Object makes every custom attribute match.
        return AttributeCollector.getAttributes(this, TypeHelper.fromType(Object.class), inherit);
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        } else {
            RuntimeClassType classType = (RuntimeClassType)TypeHelper.as(attributeType.getUnderlyingClass(), RuntimeClassType.class);
            if (classType == null) {
                throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
            } else {
                return AttributeCollector.getAttributes(this, classType, inherit);
            }
        }
    }

    @Override
    public RuntimeType getReturnTypeOfMethod() {
        // getReturnParameter builds and caches the return descriptor on first use.
        return this.getReturnParameter().getParameterType();
    }

    @Override
    public MethodInfo getGenericMethodDefinition() {
        // Generic-method queries describe a non-generic method: null definitions and arguments,
        // and false flags.
        return null;
    }

    @Override
    public RuntimeType[] getGenericArguments() {
        return null;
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
        return super.isGenericMethod();
    }

    @Override
    public ParameterInfo getReturnParameter() {
        this.ensureReturnParameter();
        return this.returnParameter;
    }

    ParameterInfo ensureReturnParameter() {
        if (this.returnParameter == null) {
            this.returnParameter = ParameterInfo.getReturnParameter(this, this);
        }

        return this.returnParameter;
    }

    @Override
    public int getCallingConvention() {
        return super.getCallingConvention();
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.method.getAnnotations();
    }
}
