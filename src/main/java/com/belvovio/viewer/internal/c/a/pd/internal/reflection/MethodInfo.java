/*
 * Wraps one java.lang.reflect.Method as a MethodBaseInfo. The constructor first fixes a display
 * name derived from two annotations, then the attribute flags, which depend on that name through
 * the accessor-prefix check. Invocation checks the argument count, swaps null arguments of
 * value-type parameters for defaults, and calls the method directly or through a supplied invoker;
 * any failure is wrapped in TargetInvocationException2. The parameter list, the return parameter
 * and the topmost overridden method are built on first request and cached in fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.PrefixAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.PropertyAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class MethodInfo extends MethodBaseInfo
{
	final Method method;
	/**
	 * Computed once in the constructor; it differs from method.getName() when the annotations read
	 * in computeName are present.
	 */
	private String name;
	final int position;
	final int modifiers;
	
	/**
	 * Cache for getDeclaringMethod; null means the superclass chain has not been searched yet.
	 */
	MethodBaseInfo baseDefinition = null;
	
	ParameterInfo[] parameters;
	ParameterInfo returnParameter;
	
	MethodInfo(Method method, int position)
	{
		this.method = method;
		// The name must be set before computeModifiers runs, because isPropertyAccessor reads it
		// through getName.
		this.name = this.computeName();
		this.position = position;
		this.modifiers = this.computeModifiers();
	}

    private String computeName() {
		String name = this.method.getName();
		
		PropertyAttribute2 property = this.method.getAnnotation(PropertyAttribute2.class);
		if (property != null) {
			String propertyName = property.value();
			// The property value found inside the method name gets an underscore put before it, so
			// with value Foo a method getFoo becomes get_Foo, which the accessor check later
			// recognises.
			name = StringHelper.replace(name, propertyName, "_" + propertyName);
		}
		
		PrefixAttribute prefix = this.method.getAnnotation(PrefixAttribute.class);
		if (prefix != null) {
			String prefixName = prefix.value();
			// Only the first four characters are kept and the prefix value is appended, so getFoo
			// with prefix Bar becomes getFBar. This runs after the property rename and works on
			// the renamed name.
			name = StringHelper.substring(name, 0, 4) + prefixName;
		}
		
		return name;
	}
	
	public int getPosition() {
		return this.position;
	}
	
	@Override
	public Method getMethod() {
		return this.method;
	}

    @Override
	public MethodBaseInfo getDeclaringMethod()
	{
		if (this.baseDefinition == null)
		{
			// The search starts at the superclass of the declaring class, so the method never
			// finds itself. If no ancestor has a match, the result stays this.
			RuntimeType type = this.getReflectedType().getSuperclass();
			MethodBaseInfo baseDefinition = this;
			
			// Walks up the hierarchy, keeping the topmost method with the same name and parameter types
			while (type != null && !type.isUnmanagedValue())
			{
				Class<?>[] parameterTypes = this.method.getParameterTypes();
				RuntimeType[] paramTypes = new RuntimeType[parameterTypes.length];
				for (int i = 0; i < paramTypes.length; i++)
					paramTypes[i] = TypeHelper.toRuntimeType(parameterTypes[i]);
                // A later match overwrites an earlier one while the loop climbs upward, so the
                // match from the highest ancestor reached before the walk stops wins.
                MethodBaseInfo methodInfo = type.getMethodWithTypes(this.getName(), paramTypes);
                if (methodInfo != null)
					baseDefinition = methodInfo;
					
				type = type.getSuperclass();
			}
			
			this.baseDefinition = baseDefinition;
		}
		
		return this.baseDefinition;
	}

    @Override
	public Object invoke(Object obj, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture)
	{
		// The count is compared with the declared parameters, so a null args array passes only for
		// a method with no parameters.
		int parameterCount = this.method.getParameterTypes().length;
		int argsCount = args != null ? args.length : 0;
		if (parameterCount != argsCount)
			throw new ParameterMismatchException("parameters do not match signature");
		
		if (argsCount <= 0) {
			return this.invokeMethod(obj, null);
		}
		else
		{
			// fillNullDefaults edits args in place and returns that same array.
			final Object[] filledArgs = fillNullDefaults(args, binder, invokeAttr, culture, method);
			final Object ret = this.invokeMethod(obj, filledArgs);
            System.arraycopy(filledArgs, 0, args, 0,argsCount);
			return ret;
		}
	}

    @Override
	public Object invokeUsing(MethodBase.Invoker invoker, Object obj, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture)
	{
		int parameterCount = this.method.getParameterTypes().length;
		int argsCount = args != null ? args.length : 0;
		if (parameterCount != argsCount)
			throw new ParameterMismatchException("parameters do not match signature");
		
		if (argsCount <= 0) {
			return this.invokeViaInvoker(invoker, obj, null);
		}
		else
		{
			final Object[] filledArgs = fillNullDefaults(args, binder, invokeAttr, culture, method);
			final Object ret = this.invokeViaInvoker(invoker, obj, filledArgs);
            System.arraycopy(filledArgs, 0, args, 0,argsCount);
			return ret;
		}
	}

    // Replaces null arguments of value-type parameters with their default values
    private Object[] fillNullDefaults(Object[] args, Binder binder, int invokeAttr, CultureInfo2 culture, Method method) {
        // Only a null argument whose declared parameter class maps to a RuntimeType reporting
        // isValueType is replaced, with TypeHelper.getDefaultValue of that class; all other
        // arguments are left as given.
        for (int i = 0; i < args.length; i++)
		{
			Class<?>[] types = method.getParameterTypes();
			if (args[i] == null && TypeHelper.toRuntimeType(types[i]).isValueType())
			{
				args[i] = TypeHelper.getDefaultValue(types[i]);
			}
		}
		return args;
    }

    private Object invokeMethod(Object obj, Object[] args) {
        try {
			return this.method.invoke(obj, args);
		} catch (Exception e) {
			// Every exception is wrapped with its message and kept as the cause. This includes
			// IllegalAccessException and the InvocationTargetException that Method.invoke throws
			// for an exception raised inside the method.
			throw new TargetInvocationException2(e.getMessage(), e);
		}
    }
    
    private Object invokeViaInvoker(MethodBase.Invoker invoker, Object obj, Object[] args) {
        try {
			return invoker.invoke(this.method, obj, args);
		} catch (Exception e) {
			throw new TargetInvocationException2(e.getMessage(), e);
		}
    }
	
	@Override
	public int getAttributes() {
		return this.modifiers;
	}

    // Maps Java method modifiers to method attribute flags
    private int computeModifiers() {
		int modifiers = this.method.getModifiers();
		// Visibility and static use the same values as for fields. Accessor names add 0x800, final
		// adds 0x20 and abstract adds 0x400, so a public static final method gives 6 | 0x10 | 0x20
		// = 0x36.
		int attributes = 0;
		if (Modifier.isPublic(modifiers))
			attributes |= 6;
		if (Modifier.isPrivate(modifiers))
			attributes |= 1;
		if (Modifier.isProtected(modifiers))
			attributes |= 4;
		if (Modifier.isStatic(modifiers))
			attributes |= 0x10;
			
		// Besides returning a result, isPropertyAccessor sets isGetter, isSetter, isAdder and
		// isRemover, so those fields hold values only because this call runs in the constructor.
		if (this.isPropertyAccessor())
			attributes |= 0x800;
		
		if (Modifier.isFinal(modifiers))
			attributes |= 0x20;
		
		if (Modifier.isAbstract(modifiers))
			attributes |= 0x400;
			
		return attributes;
	}
	
	boolean isGetter;
	boolean isSetter;
	boolean isAdder;
	boolean isRemover = false;
	
	// Detects accessor names by their get_/set_/add_/remove_ prefix
	private boolean isPropertyAccessor() {
		String ns = this.getName();
		
		// Names under five characters return early, so a bare get_ is not an accessor and the four
		// flags keep their false defaults.
		if (ns.length() < 5)
			return false;
			
		this.isGetter = StringHelper.startsWith(ns, "get_");
		this.isSetter = StringHelper.startsWith(ns, "set_");
		this.isAdder = StringHelper.startsWith(ns, "add_");
		this.isRemover = StringHelper.startsWith(ns, "remove_");
		
		return this.isGetter || this.isSetter || this.isAdder || this.isRemover;
	}
	
	@Override
	public CustomAttributeProvider getModule() {
		return null;
	}
	
	@Override
	public RuntimeType getReflectedType() {
		return TypeHelper.toRuntimeType(this.method.getDeclaringClass());
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	@Override
	public RuntimeType getDeclaringType() {
		return null;
	}
	
	@Override
	public boolean isDefined(RuntimeType attributeType, boolean inherit)
    {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        MemberFlags memberFlags = TypeHelper.asType(attributeType.getRootType(), MemberFlags.class);
        if (memberFlags == null)
            throw new ArgumentException3("Argument must be a Type", "attributeType");
		// Unlike FieldInfo2, this lookup goes through the property-attribute helper and passes the
		// inherit flag on.
		return CustomAttributes.hasPropertyAttributes(this, memberFlags, inherit);
	}
	
	@Override
	public Object[] getCustomAttributes(boolean inherit)
	{
		return CustomAttributes.getPropertyAttributes(this, TypeHelper.toRuntimeType(Object.class), inherit);
	}
	
	@Override
	public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit)
	{
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        MemberFlags memberFlags = TypeHelper.asType(attributeType.getRootType(), MemberFlags.class);
        if (memberFlags == null)
            throw new ArgumentException3("Type must be a type provided by the runtime.", "attributeType");
		return CustomAttributes.getPropertyAttributes(this, memberFlags, inherit);
	}
	
	@Override
	public RuntimeType getReturnType2()
	{
		// The return type is read from the lazily built return parameter, so the first call also
		// creates and caches that parameter.
		return this.getMethodBody2().getParameterType();
	}
	
	@Override
	public MethodBaseInfo getBaseDefinition()
	{
		return null;
	}
	
	@Override
	public RuntimeType[] getGenericArguments()
	{
		return null;
	}
	
	@Override
	public boolean isSecurityTransparent()
	{
		return false;
	}
	
	@Override
	public boolean isGenericMethodDefinition()
	{
		return false;
	}
	
	@Override
	public boolean isGenericMethod()
	{
		return super.isGenericMethod();
	}
	
	@Override
	public ParameterInfo getMethodBody2()
	{
		initReturnParameter();
		return returnParameter;
	}

	ParameterInfo initReturnParameter()
	{
		if (returnParameter == null)
			returnParameter = ParameterInfo.getReturnParameter(this, this);
			
		return returnParameter;
	}
	
	@Override
	public ICustomAttributeProvider getAttributeProvider() {
		return null;
	}

	@Override
	Type[] getParameterTypes() {
		// The generic forms keep type arguments such as List<String>, unlike the erased Class
		// array used for the argument checks.
		return method.getGenericParameterTypes();
	}

	@Override
	Type getReturnType() 
	{
		return method.getGenericReturnType();
	}

	@Override
	ParameterInfo[] getParameterList() 
	{
		initParameters();
		return parameters;
	}
	
	@Override
	public ParameterInfo[] getParameters()
	{
		initParameters();
		if (parameters.length == 0) return parameters;
		
		// A non-empty list is copied so callers cannot replace entries of the cached array;
		// getParameterList hands out the cached array itself.
		ParameterInfo[] copy = new ParameterInfo[parameters.length];
        ArrayUtil.arraycopy(ArrayUtil.asArray((Object)parameters), 0,
                ArrayUtil.asArray((Object)copy), 0, parameters.length);
		return copy;
	}
	
	ParameterInfo[] initParameters()
	{
		if (parameters == null) 
			parameters = ParameterInfo.createParameters(this, this);
		
		return parameters;
	}
	
	@Override
	public int getMemberKind()
	{
		return super.getMemberKind();
	}
	
	@Override
	public Annotation[] getAnnotations() {
		return method.getAnnotations();
	}
}
