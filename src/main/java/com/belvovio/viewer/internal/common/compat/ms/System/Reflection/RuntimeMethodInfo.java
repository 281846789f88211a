/*
 * Wraps a java.lang.reflect.Method as a .NET-style MethodInfo. The constructor builds a display
 * name from the Java name and any PropertyAttribute or IndexerAttribute. It then computes
 * attribute flags from the modifiers and that name, which also sets the get/set/add/remove
 * markers. Parameters, the return parameter and the base definition are computed on first use and
 * cached in fields. invoke and invokeManual share one path: check the argument count, fill nulls
 * for value-type parameters with defaults, then call through Java reflection or a supplied
 * Invoker, wrapping any exception in TargetInvocationException.
 */
package com.belvovio.viewer.internal.common.compat.ms.System.Reflection;

import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Array;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Globalization.CultureInfo;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.StringExtensions;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Type;
import com.belvovio.viewer.internal.compat.dotnet.ms.lang.IndexerAttribute;
import com.belvovio.viewer.internal.compat.dotnet.ms.lang.Operators;
import com.belvovio.viewer.internal.compat.dotnet.ms.lang.PropertyAttribute;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

final class RuntimeMethodInfo extends MethodInfo {

    final Method method;
    /**
     * Display name built by getMethodName, which can differ from method.getName().
     */
    private String methodName;
    final int bindingFlags;
    final int attributes;
    /**
     * Cached parameter array, filled by the first fetchNonReturnParameters call and handed out
     * directly by getParametersNoCopy.
     */
    ParameterInfo[] m_parameters;
    ParameterInfo m_returnParameter;
    /**
     * Cache for getBaseDefinition; null means it has not been computed yet.
     */
    MethodInfo baseMethod = null;
    /**
     * These markers are set as a side effect of isSpecialMethod while the constructor computes
     * attributes, and all four stay false for names shorter than five characters.
     */
    boolean isGetMethod;
    boolean isSetMethod;
    boolean isAddMethod;
    boolean isRemoveMethod = false;

    /**
     * methodName must be assigned before calculateAttributes runs, because isSpecialMethod reads
     * it through getName(); in the other order getName() would still return null there.
     */
    RuntimeMethodInfo(Method method, int bindingFlags) {
        this.method = method;
        this.methodName = getMethodName();
        this.bindingFlags = bindingFlags;
        this.attributes = calculateAttributes();
    }

    /**
     * With a PropertyAttribute, the property name inside the Java name gets a leading underscore,
     * so getWidth with value Width becomes get_Width. With an IndexerAttribute, the first four
     * characters are kept and the indexer value is appended, so get_Foo with value Item becomes
     * get_Item. When both are present, the property rewrite happens first.
     */
    private String getMethodName() {
        String propertyName;
        String indexerName;

        String methodName = method.getName();

        PropertyAttribute property = method.getAnnotation(PropertyAttribute.class);
        if (property != null)
        {
            propertyName = property.value();
            methodName = StringExtensions.replace(methodName, propertyName, "_" + propertyName);
        }

        IndexerAttribute indexer = method.getAnnotation(IndexerAttribute.class);
        if (indexer != null) {
            indexerName = indexer.value();
            methodName = StringExtensions.substring(methodName, 0, 4) + indexerName;
        }

        return methodName;
    }

    public int getBindingFlags() {
        return bindingFlags;
    }

    @Override
    public Method getJavaMethod() {
        return method;
    }

    @Override
    public MethodInfo getBaseDefinition() {
        // Walks up the base-type chain, stopping at a null or interface type, and looks for a
        // method with the same display name and Java parameter types. Each match replaces the
        // previous one, so the most distant match wins, and this method is returned when there is
        // none. The result is cached so later calls skip the walk.
        if (baseMethod == null) {
            Type baseClass = this.getDeclaringType().getBaseType();

            // find base method;
            MethodInfo baseMethod = this;
            while (baseClass != null && !baseClass.isInterface()) {
                Class methodArgs[] = this.method.getParameterTypes();
                Type[] parameterTypes = new Type[methodArgs.length];
                for (int i = 0; i < parameterTypes.length; i++) {
                    parameterTypes[i] = Operators.typeOf(methodArgs[i]);
                }
                MethodInfo methodInfo = baseClass.getMethod(this.getName(), parameterTypes);
                if (methodInfo != null)
                    baseMethod = methodInfo;
                baseClass = baseClass.getBaseType();
            }

            this.baseMethod = baseMethod;
        }

        return baseMethod;
    }

    @Override
    public ICustomAttributeProvider getReturnTypeCustomAttributes() {
        return null;
    }

    @Override
    java.lang.reflect.Type[] getParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    java.lang.reflect.Type getReturnParameterType() {
        return method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getParametersNoCopy() {
        fetchNonReturnParameters();
        return m_parameters;
    }

    @Override
    public ParameterInfo[] getParameters() {
        fetchNonReturnParameters();
        if (m_parameters.length == 0) {
            return m_parameters;
        }
        ParameterInfo[] ret = new ParameterInfo[m_parameters.length];
        Array.copy(Array.boxing(m_parameters), 0, Array.boxing(ret), 0, m_parameters.length);
        return ret;
    }

    ParameterInfo[] fetchNonReturnParameters() {
        if (m_parameters == null)
            m_parameters = ParameterInfo.getParameters(this, this);
        return m_parameters;
    }

    @Override
    public Object invoke(Object obj, int invokeAttr, Binder binder, Object[] arguments, CultureInfo culture) {
        int argCount = method.getParameterTypes().length;
        int invokeArgCount = (arguments != null) ? arguments.length : 0;

        if (argCount != invokeArgCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        if (invokeArgCount > 0) {
            Object[] checked = checkArguments(arguments, binder, invokeAttr, culture, this.method);
            Object result = internalInvoke(obj, checked);
            System.arraycopy(checked, 0, arguments, 0, invokeArgCount);
            return result;
        } else {
            return internalInvoke(obj, null);
        }
    }

    @Override
    public Object invokeManual(MethodBase.Invoker invoker, Object obj, int invokeAttr, Binder binder,
            Object[] arguments, CultureInfo culture) {
        int argCount = method.getParameterTypes().length;
        int invokeArgCount = (arguments != null) ? arguments.length : 0;

        if (argCount != invokeArgCount) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        if (invokeArgCount > 0) {
            Object[] checked = checkArguments(arguments, binder, invokeAttr, culture, this.method);
            Object result = internalInvokeManual(invoker, obj, checked);
            System.arraycopy(checked, 0, arguments, 0, invokeArgCount);
            return result;
        } else {
            return internalInvokeManual(invoker, obj, null);
        }
    }

    /**
     * Replaces each null argument whose parameter type is a value type with Operators.defaultValue
     * for that class, and leaves non-null arguments and nulls for reference-type parameters as
     * they are. The array is changed in place and returned. It expects one entry per Java
     * parameter, which both callers check first.
     */
    private Object[] checkArguments(Object[] arguments, Binder binder, int invokeAttr, CultureInfo culture, Method invokeMethod) {
        // null arguments for value-type parameters get the type's default value
        for (int i = 0; i < arguments.length; i++) {
            Class[] argTypes = invokeMethod.getParameterTypes();

            if (arguments[i] != null || !Operators.typeOf(argTypes[i]).isValueType())
                continue;

            arguments[i] = Operators.defaultValue(argTypes[i]);
        }
        return arguments;
    }

    /**
     * Every exception from Method.invoke, whether an access or argument error or one thrown by the
     * target, is rethrown as TargetInvocationException with the original as its cause.
     */
    private Object internalInvoke(Object obj, Object[] arguments) {
        try {
            return this.method.invoke(obj, arguments);
        } catch (Exception e) {
            throw new TargetInvocationException(e.getMessage(), e);
        }
    }

    private Object internalInvokeManual(MethodBase.Invoker invoker, Object obj, Object[] arguments) {
        try {
            return invoker.invoke(this.method, obj, arguments);
        } catch (Exception e) {
            throw new TargetInvocationException(e.getMessage(), e);
        }
    }

    @Override
    public int getAttributes() {
        return this.attributes;
    }

    /**
     * Builds MethodAttributes bits from the Java modifiers and the display name. For example, a
     * public final method named get_Width yields Public | SpecialName | Final, while a
     * package-private static method named run yields only Static.
     */
    private int calculateAttributes() {
        int methodModifiers = method.getModifiers();
        int ret = 0;

        if (Modifier.isPublic(methodModifiers))
            ret |= MethodAttributes.Public;
        if (Modifier.isPrivate(methodModifiers))
            ret |= MethodAttributes.Private;
        if (Modifier.isProtected(methodModifiers))
            ret |= MethodAttributes.Family;
        if (Modifier.isStatic(methodModifiers))
            ret |= MethodAttributes.Static;

        if (this.isSpecialMethod()) {
            ret |= MethodAttributes.SpecialName;
        }

        if (Modifier.isFinal(methodModifiers))
            ret |= MethodAttributes.Final;
        if (Modifier.isAbstract(methodModifiers))
            ret |= MethodAttributes.Abstract;

        return ret;

    }

    /**
     * Reports names that start with get_, set_, add_ or remove_. Names under five characters are
     * rejected first, so a bare get_ does not count. It also records which prefix matched in the
     * four boolean fields.
     */
    private boolean isSpecialMethod() {
        String name = getName();
        if (name.length() < 5) {
            return false;
        }

        isGetMethod = StringExtensions.startsWith(name, "get_");
        isSetMethod = StringExtensions.startsWith(name, "set_");
        isAddMethod = StringExtensions.startsWith(name, "add_");
        isRemoveMethod = StringExtensions.startsWith(name, "remove_");
        return isGetMethod || isSetMethod || isAddMethod || isRemoveMethod;
    }

    @Override
    public Module getModule() {
        return null;
    }

    @Override
    public Type getDeclaringType() {
        return Operators.typeOf(this.method.getDeclaringClass());
    }

    @Override
    public String getName() {
        return methodName;
    }

    @Override
    public Type getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(Type attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeType runtimeType = Operators.as(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (runtimeType == null)
            throw new ArgumentException("Argument must be a Type", "attributeType");

        // Unlike the field, event and property versions, this one passes inherit through to
        // CustomAttribute.
        return CustomAttribute.isDefined(this, runtimeType, inherit);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return CustomAttribute.getCustomAttributes(this, Operators.typeOf(Object.class), inherit);
    }

    @Override
    public Object[] getCustomAttributes(Type attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeType runtimeType = Operators.as(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (runtimeType == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return CustomAttribute.getCustomAttributes(this, runtimeType, inherit);
    }

    @Override
    public Type getReturnType() {
        return this.getReturnParameter().getParameterType();
    }

    @Override
    public Type[] getGenericArguments() {
        return null;
    }

    @Override
    public MethodInfo getGenericMethodDefinition() {
        return null;
    }

    @Override
    public boolean isGenericMethod() {
        return false;
    }

    @Override
    public boolean isGenericMethodDefinition() {
        return false;
    }

    @Override
    public boolean containsGenericParameters() {
        return super.containsGenericParameters();
    }

    @Override
    public ParameterInfo getReturnParameter() {
        this.fetchReturnParameter();
        return m_returnParameter;
    }

    /**
     * Builds the return parameter on first use and caches it.
     */
    ParameterInfo fetchReturnParameter() {
        if (m_returnParameter == null)
            m_returnParameter = ParameterInfo.getReturnParameter(this, this);

        return m_returnParameter;
    }

    @Override
    public int getCallingConvention() {
        return super.getCallingConvention();
    }

    @Override
    public Annotation[] getAnnotations() {
        return method.getAnnotations();
    }
}
