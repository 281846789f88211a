/*
 * Adapts one java.lang.reflect.Method to the MethodInfo model. It derives a display name from the
 * MethodLabel and MethodAlias annotations, computes a modifier mask that also classifies the
 * method as a getter, setter, adder or remover, and invokes the method reflectively. Parameter and
 * return-parameter descriptors are created by ParameterInfo on first request and cached in fields.
 * invokeInternal checks the argument count, replaces null arguments for value-type parameters with
 * new instances, then calls through a helper that serialises the accessibility toggling on the
 * shared Method. Attribute lookups coerce the requested type to a MemberInfo and delegate to
 * AnnotationCollector together with the inheritance flag.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.TargetInvocationException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.TargetParameterCountException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.platform.system.reflection.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.MethodAlias;
import com.belvovio.viewer.internal.reflection4.MethodLabel;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Wraps a {@link java.lang.reflect.Method} as a reflected method member.
 */


final class MethodMember extends MethodInfo {

    final Method method;
    private String name;
    final int index;
    final int modifiers;
    /**
     * Cached parameter descriptors, null until initParameters runs; getParameters hands out copies
     * of this array.
     */
    ParameterInfo[] parameters;
    /**
     * Cached return-parameter descriptor, filled on the first getReturnParameter call.
     */
    ParameterInfo valueInfo;
    MethodInfo otherAccessor = null;
    /**
     * Package-private accessor flags, written by isAccessor while the constructor computes the
     * modifiers.
     */
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover = false;

    /**
     * The name must be resolved before computeModifiers runs, because isAccessor reads getName().
     * For names starting with get or set, computing the modifiers also triggers parameter
     * creation.
     */
    MethodMember(Method method, int index) {
        this.method = method;
        this.name = resolveName();
        this.index = index;
        this.modifiers = computeModifiers();
    }

    // resolve real name of method by custom label
    private String resolveName() {
        // Starts from the Java name. A MethodLabel passes the name, its value and the value
        // prefixed by an underscore to StringHelper.replaceString. A MethodAlias then rebuilds the
        // name from StringHelper.substring(name, 0, 4) plus the alias value, so when both
        // annotations are present the alias step sees the label-adjusted name.
        String name = method.getName();

        MethodLabel label = method.getAnnotation(MethodLabel.class);
        if (label != null) {
            String vb = label.value();
            name = StringHelper.replaceString(name, vb, "_" + vb);
        }

        MethodAlias renamed = method.getAnnotation(MethodAlias.class);
        if (renamed != null) {
            String vb = renamed.value();
            name = StringHelper.substring(name, 0, 4) + vb;
        }

        return name;
    }


    public int getIndex() {
        return index;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    // return parameter types
    @Override
    Type[] getParameterTypes() {
        return method.getGenericParameterTypes();
    }

    // return generic return type
    @Override
    Type getGenericReturnType() {
        return method.getGenericReturnType();
    }

    // return parameters
    @Override
    ParameterInfo[] getParams() {
        this.initParameters();
        return parameters;
    }

    // initialize and return parameters
    @Override
    public ParameterInfo[] getParameters() {
        this.initParameters();

        // Non-empty arrays are copied so callers cannot alter the cached descriptors; an empty
        // array has no slots to alter and is returned as is.
        if (parameters.length == 0) {
            return parameters;
        } else {
            ParameterInfo[] clone = new ParameterInfo[parameters.length];
            BaseArray.copyObjects(parameters, 0, clone, 0, parameters.length);
            return clone;
        }
    }

    // initialize parameters
    ParameterInfo[] initParameters() {
        // The first caller creates the descriptors via ParameterInfo.createParameters, and later
        // callers reuse the same array.
        if (this.parameters == null) {
            this.parameters = ParameterInfo.createParameters(this, this);
        }

        return this.parameters;
    }

    /**
     * @return result invocation
     */
    @Override
    public Object invokeInternal(Object target, int invokeFlag, CallBinder binder, final Object[] args, CultureData culture) {

        // Compares the declared parameter count with the supplied count, treating a null args
        // array as zero. For example, calling a two-parameter method with null throws
        // TargetParameterCountException.
        int legth = method.getParameterTypes().length;
        int lengthArgs = args != null ? args.length : 0;

        if (legth != lengthArgs) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        // With no arguments the method is invoked with a null argument array, which Method.invoke
        // accepts for a parameterless method.
        if (lengthArgs <= 0) {
            return this.invokeMethod(target, null);
        } else {
            // fillDefaultArguments writes into args in place and returns that same array, so the
            // caller's array ends up holding any substituted default values.
            Object[] match = this.fillDefaultArguments(args, binder, invokeFlag, culture, method);
            Object obj = this.invokeMethod(target, match);
            System.arraycopy(match, 0, args, 0, lengthArgs);

            return obj;
        }

    }

    private Object[] fillDefaultArguments(Object[] args, CallBinder binder, int i, CultureData culture, Method method) {

        for (int j = 0; j < args.length; j++) {
            Class<?>[] pars = method.getParameterTypes();
            // A null argument for a parameter whose TypeInfo2 reports a value type is replaced by
            // TypeHelper.createInstance of that parameter class; nulls for other parameter types
            // stay null.
            if (args[j] == null && TypeHelper.getTypeInfo(pars[j]).isValueType()) {

                args[j] = TypeHelper.createInstance(pars[j]);
            }
        }
        return args;
    }

    // invoke a method
    private Object invokeMethod(Object obj, final Object[] args) {
        try {
            // Locking on the shared Method object keeps one thread from switching accessibility
            // off while another thread is between setAccessible(true) and invoke on the same
            // method.
            synchronized (method) {
                if (method.isAccessible()) {
                    return method.invoke(obj, args);
                }
                method.setAccessible(true); //temporary allow access to private methods
                try {
                    return method.invoke(obj, args);
                } finally {
                    method.setAccessible(false);
                }
            }

        } catch (Exception ex) {
            // Every failure, including exceptions thrown by the invoked method and access or
            // argument errors, is wrapped in TargetInvocationException carrying the cause's
            // message.
            throw new TargetInvocationException(ex.getMessage(), ex);
        }
    }

    /**
     * @return modifiers
     */
    @Override
    public int getModifiers() {
        return modifiers;
    }

    //  Compute modifiers for following reflection needs
    private int computeModifiers() {
        // Uses the same visibility and static bits as the field mask, plus bits for accessor
        // methods, final and abstract. A public final getter gives 6 | 0x800 | 0x20 = 0x826.
        int modifier = method.getModifiers();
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

        if (Modifier.isStatic(modifier)) {
            mask |= 0x10;
        }

        // Calling isAccessor here is also what sets the four accessor flags, so they are valid
        // once construction finishes.
        if (isAccessor()) {
            mask |= 0x800;
        }

        if (Modifier.isFinal(modifier)) {
            mask |= 0x20;
        }

        if (Modifier.isAbstract(modifier)) {
            mask |= 0x400;
        }

        return mask;
    }

    //Tests if the current method is a getter, setter, adder or remover
    // After test the method sets the appropriate flags
    private boolean isAccessor() {
        String methodName = this.getName();
        // Names shorter than four characters, such as get on its own, return before any flag is
        // assigned, so all four flags stay false.
        if (methodName.length() < 4)
            return false;

        // A getter needs the get prefix and no parameters. A setter needs the set prefix, exactly
        // one parameter and a return type that the void TypeInfo2 accepts as assignable. Adders
        // and removers are judged by prefix alone, so addAll(x, y) counts as an adder.
        isGetter = StringHelper.startsWith(methodName, "get") && (this.getParameters().length == 0);
        isSetter = StringHelper.startsWith(methodName, "set") && (this.getParameters().length == 1) &&
                TypeHelper.getTypeInfo(void.class).isAssignableFrom(this.getReceiverType());
        isAdder = StringHelper.startsWith(methodName, "add");
        isRemover = StringHelper.startsWith(methodName, "remove");

        return (isGetter || isSetter || isAdder || isRemover);
    }

    /**
     * @return the class that declares this member
     */
    @Override
    public TypeInfo2 getDeclaredType() {
        return TypeHelper.getTypeInfo(method.getDeclaringClass());
    }

    /**
     * Returns the name of this member.
     */
    @Override
    public String getName() {
        return name;
    }


    @Override
    public TypeInfo2 getOwnerType() {
        // Null for methods wrapped here.
        return null;
    }

    /**
     * @param attributeType               the type of attribute to search for
     * @param inheritHierarchy            include methods inheritance chain or not
     * @return True if the current ICustomAttributeProvider object has an attribute of the specified type
     */
    @Override
    public boolean matchesType(TypeInfo2 attributeType, boolean inheritHierarchy) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");

        MemberInfo attributeClass = TypeHelper.coerce(attributeType.getRuntimeType(), MemberInfo.class);

        if (attributeClass == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }

        // Unlike the field wrapper, methods pass the inheritHierarchy flag on to the collector.
        return AnnotationCollector.hasMethodAnnotations(this, attributeClass, inheritHierarchy);
    }

    @Override
    public Object[] getCustomAttributes(TypeInfo2 attributeType, boolean inheritHierarchy) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");

        MemberInfo attributeClass = TypeHelper.coerce(attributeType.getRuntimeType(), MemberInfo.class);

        if (attributeClass == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationCollector.getMethodAnnotations(this, attributeClass, inheritHierarchy);
    }

    /**
     * @return the type of the return parameter of this method
     */

    @Override
    public TypeInfo2 getReceiverType() {
        // The type comes from the lazily created return parameter, so the first call also fills
        // valueInfo.
        return getReturnParameter().getType();
    }

    @Override
    public MethodInfo getBaseDefinition() {
        return null;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isVarArgs() {
        return false;
    }

     /**
     * Always returns false.
     */
    @Override
    public boolean isSynthetic() {
        return false;
    }

    /**
     * Returns the ParameterInfo object describing the return value of this method.
     */

    @Override
    public ParameterInfo getReturnParameter() {
        this.initValueInfo();
        return valueInfo;
    }

    // Initializes the return parameter
    ParameterInfo initValueInfo() {
        if (valueInfo == null) {
            // Created once via ParameterInfo.createReturnParameter and reused on later calls.
            valueInfo = ParameterInfo.createReturnParameter(this, this);
        }

        return valueInfo;
    }

    @Override
    public int getResolutionFlags() {
        return super.getResolutionFlags();
    }

    /**
     * @return Array of all annotations
     */
    @Override
    public Annotation[] getAnnotations() {
        return method.getAnnotations();
    }

}
