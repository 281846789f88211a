/*
 * Wraps a java.lang.reflect.Method as a MethodInfo. The constructor resolves a display name from
 * the Synonym and Alias annotations, then derives attribute flags from the Java modifiers and from
 * name-based accessor detection. Parameter and return-type info are built lazily through
 * ParameterInfo and cached. invokeWith checks the argument count, fills null value-type arguments
 * with defaults, then calls the method reflectively under a lock on the Method, wrapping every
 * failure in TargetInvocationException2.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.Alias;
import com.belvovio.viewer.internal.collections2.Synonym;
import com.belvovio.viewer.internal.core.runtime.platform.system.collections2.TypeOperations;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.TargetInvocationException2;
import com.belvovio.viewer.internal.exceptions.TargetParameterCountException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class MethodMember extends MethodInfo {
    final Method method;
    final int position;
    final int modifiers;
    private String name;
    MethodInfo declaringInfo = null;
    ParameterInfo[] parameters;
    ParameterInfo returnType;
    /**
     * The four accessor flags are set only by detectAccessorKind during construction.
     */
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover = false;

    MethodMember(Method method, int position) {
        this.method = method;
        // The name must be resolved before computeModifiers runs, because accessor detection reads
        // getName(); that detection also loads the parameter and return info while the object is
        // still being constructed.
        this.name = resolveName();
        this.position = position;
        this.modifiers = computeModifiers();
    }

    /**
     * A Synonym value inside the name is rewritten with an underscore prefix. An Alias then keeps
     * the first four characters and appends its value, so "setFoo" with Alias "Bar" becomes
     * "setFBar".
     */
    private String resolveName() {
        String result = method.getName();
        Synonym synonym = method.getAnnotation(Synonym.class);
        if (synonym != null) {
            String realName = synonym.value();
            result = StringUtils.replace(result, realName, "_" + realName);
        }
        Alias alias = method.getAnnotation(Alias.class);
        if (alias != null) {
            String realName = alias.value();
            result = StringUtils.substring(result, 0, 4) + realName;
        }
        return result;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        return method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getParameterArray() {
        loadParameters();
        return parameters;
    }

    @Override
    public ParameterInfo[] getParameters() {
        loadParameters();
        // An empty array is shared as is, since it has no elements to change; a non-empty one is
        // copied so callers cannot alter the cache.
        if (parameters.length == 0) return parameters;
        ParameterInfo[] result = new ParameterInfo[parameters.length];
        SystemArray.copy(parameters, 0, result, 0, parameters.length);
        return result;
    }

    ParameterInfo[] loadParameters() {
        // Lazy load with no locking; once filled, the same array is reused for the life of this
        // member.
        if (parameters == null) {
            parameters = ParameterInfo.getParameters(this, this);
        }
        return parameters;
    }

    @Override
    public Object invokeWith(Object target, int invokeAttr, Binder binder, Object[] args, Culture culture) {
        int paramCount = method.getParameterTypes().length;
        // Null args counts as zero arguments, so it matches only a parameterless method.
        int passedParamsCount = args != null ? args.length : 0;

        if (paramCount != passedParamsCount) {
            throw new TargetParameterCountException2("parameters do not match signature");
        }

        Object result;
        // With no parameters, null is passed to Method.invoke as the argument array.
        if (passedParamsCount <= 0) {
            result = invokeMethod(target, null);
        } else {
            // fillDefaults writes defaults straight into the caller's args, so that array ends up
            // holding the filled values.
            Object[] processedArgs = fillDefaults(args, binder, invokeAttr, culture, method);
            result = invokeMethod(target, processedArgs);
            System.arraycopy(processedArgs, 0, args, 0, passedParamsCount);
        }
        return result;
    }

    // replaces null arguments of value-type parameters with the type's default value
    private Object[] fillDefaults(Object[] oargs, Binder binder, int invokeAttr, Culture culture, Method m) {
        Object[] args = oargs;
        for (int i = 0; i < args.length; i++) {
            Class[] argTypes = m.getParameterTypes();
            // For example, a null given for a value-type parameter such as int is replaced with
            // TypeOperations.defaultValue for that parameter type; null for a reference type stays
            // null.
            if (args[i] == null && TypeOperations.typeOf(argTypes[i]).isValueType()) {
                args[i] = TypeOperations.defaultValue(argTypes[i]);
            }
        }
        return args;
    }

    private Object invokeMethod(Object obj, Object args[]) {
        try {
            // Locking on the shared Method keeps the temporary setAccessible(true) and its restore
            // in finally from interleaving with another invocation of the same Method through this
            // code.
            synchronized (method) {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                    try {
                        return method.invoke(obj, args);
                    } finally {
                        method.setAccessible(false);
                    }
                } else {
                    return method.invoke(obj, args);
                }
            }
        } catch (Exception e) {
            // Treat all exceptions as target invocation exceptions
            throw new TargetInvocationException2(e.getMessage(), e);
        }

    }

    @Override
    public int getModifiers() {
        return modifiers;
    }

    // translates the Java modifiers into method attribute flags
    private int computeModifiers() {
        // Example: a public static method "getCount()" gives 6 | 0x10 | 0x800 = 0x816, and a
        // private final one gives 1 | 0x20 = 0x21.
        int origModifiers = method.getModifiers();
        int result2 = 0;
        if (Modifier.isPublic(origModifiers)) {
            result2 |= 6;
        }
        if (Modifier.isPrivate(origModifiers)) {
            result2 |= 1;
        }
        if (Modifier.isProtected(origModifiers)) {
            result2 |= 4;
        }
        if (Modifier.isStatic(origModifiers)) {
            result2 |= 0x10;
        }
        if (detectAccessorKind()) {
            result2 |= 0x800;
        }
        if (Modifier.isFinal(origModifiers)) {
            result2 |= 0x20;
        }
        if (Modifier.isAbstract(origModifiers)) {
            result2 |= 0x400;
        }
        return result2;
    }

    private boolean detectAccessorKind() {
        String mname = getName();
        // Names shorter than four characters such as "get" leave every accessor flag false.
        if (mname.length() < 4) return false;
        // A getter needs a "get" prefix and no parameters, a setter a "set" prefix, one parameter
        // and a void return; adders and removers match on prefix alone, so "address()" counts as
        // an adder.
        isGetter = StringUtils.startsWith(mname, "get") && getParameters().length == 0;
        isSetter = StringUtils.startsWith(mname, "set") && getParameters().length == 1 && TypeOperations.typeOf(void.class).isSameType(getReturnType());
        isAdder = StringUtils.startsWith(mname, "add");
        isRemover = StringUtils.startsWith(mname, "remove");
        return isGetter || isSetter || isAdder || isRemover;
    }

    @Override
    public SystemType getDeclaringType() {
        return TypeOperations.typeOf(method.getDeclaringClass());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SystemType getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(SystemType attributeType, boolean inherit) {
        if (attributeType == null) throw new ArgumentNullException2("attributeType");
        AccessFlags at1 = TypeOperations.cast(attributeType.getCanonicalType(), AccessFlags.class);
        if (at1 == null) throw new ArgumentException2("Argument must be a Type", "attributeType");
        // Unlike MemberInfoWrapper, this passes the inherit flag on to AnnotationCollector.
        return AnnotationCollector.hasMethodAnnotations(this, at1, inherit);
    }

    @Override
    public Object[] getCustomAttributes(SystemType attributeType, boolean inherit) {
        if (attributeType == null) throw new ArgumentNullException2("attributeType");
        AccessFlags at1 = TypeOperations.cast(attributeType.getCanonicalType(), AccessFlags.class);
        if (at1 == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        return AnnotationCollector.getMethodAnnotations(this, at1, inherit);
    }

    @Override
    public SystemType getReturnType() {
        // The return type comes from the lazily cached return parameter, which is built on first
        // use.
        return getReturnParameter().getParameterType();
    }

    @Override
    public MethodInfo getBaseMethod() {
        return null;
    }

    @Override
    public boolean isBridge() {
        return false;
    }

    @Override
    public boolean isSynthetic() {
        return false;
    }

    @Override
    public ParameterInfo getReturnParameter() {
        loadReturnType();
        return returnType;
    }

    ParameterInfo loadReturnType() {
        // Same lazy, unlocked caching as loadParameters.
        if (returnType == null) {
            returnType = ParameterInfo.getReturnParameter(this, this);
        }
        return returnType;
    }

    @Override
    public int getRank() {
        return super.getRank();
    }

    @Override
    public Annotation[] getAnnotations() {
        // Returns the Java annotations present on the underlying Method, unlike the empty array
        // MemberInfoWrapper returns.
        return method.getAnnotations();
    }
}
