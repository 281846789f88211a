/*
 * Wraps a java.lang.reflect.Method as a method descriptor. The constructor resolves a name from
 * the alias, rename and ByteTables annotations, then derives attribute flags. While doing so,
 * classifyAccessor marks the method as getter, setter, adder or remover and records the prefix
 * length that PropertyInfo later strips. Parameter descriptors, the return-parameter descriptor
 * and the base method are built on first request and cached in fields. invoke and invokeWith check
 * the argument count, fill nulls for special-typed parameters with defaults, make the call through
 * plain reflection or a supplied invoker, and wrap any failure in TargetInvocationException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.reflection;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Reflection.TargetParameterCountException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteTables;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.interop.AliasAttribute;
import com.belvovio.viewer.internal.c.a.ps.internal.interop.RenameAttribute;
import com.belvovio.viewer.internal.c.a.ps.internal.interop.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class MethodInfo extends Color2 {
    final Method method;
    private String name;
    final int position;
    final int modifiers;

    /**
     * Null until ensureParameters first runs. getParameters hands out this shared array;
     * getParameterCopies returns a fresh array.
     */
    NodeWriter[] parameters;
    NodeWriter propertyInfo;

    /**
     * Null until getBaseMethod walks the class hierarchy; it then holds the result, which may be
     * this instance.
     */
    Color2 baseMethod = null;

    /**
     * These accessor flags are set by classifyAccessor during construction and are read by
     * PropertyInfo and other callers afterwards.
     */
    boolean isGetter;
    boolean isSetter;
    boolean isAdder;
    boolean isRemover = false;

    // length of the accessor prefix that is stripped from the property name
    int accessorKind = 3;

    MethodInfo(Method method, int position) {
        this.method = method;
        // The name must be resolved before computeModifiers runs, because classifyAccessor reads
        // getName(); swapping these two lines would classify a null name.
        this.name = resolveName();
        this.position = position;
        this.modifiers = computeModifiers();
    }

    private String resolveName() {
        String methodName = method.getName();
        // The three annotations are applied in order, each working on the previous result. An
        // alias wraps matching text in the name with a leading underscore. A rename keeps the
        // first four characters and appends the new name, so "get_Color" renamed to "Shade"
        // becomes "get_Shade". A non-empty ByteTables value replaces the whole name, so it
        // overrides both.
        AliasAttribute aliasAttr = method.getAnnotation(AliasAttribute.class);
        if (aliasAttr != null) {
            String alias = aliasAttr.value();
            if (!alias.isEmpty()) {
                methodName = StringFormatter.replace(methodName, alias, "_" + alias);
            }
        }
        RenameAttribute renameAttr = method.getAnnotation(RenameAttribute.class);
        if (renameAttr != null) {
            String newName = renameAttr.value();
            if (!newName.isEmpty()) {
                methodName = StringFormatter.substring(methodName, 0, 4) + newName;
            }
        }
        ByteTables byteTables = method.getAnnotation(ByteTables.class);
        if (null != byteTables) {
            String byteTablesName = byteTables.value();
            if (!byteTablesName.isEmpty()) {
                methodName = byteTablesName;
            }
        }

        return methodName;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public Color2 getBaseMethod() {
        // The first call computes the result and caches it. When no ancestor class declares a
        // match, the result is this instance.
        if (baseMethod == null) {
            Color2 lastOverride = this;

            ClrType declType = getDeclaringType().getBaseType();
            // The walk climbs superclasses until it reaches null or an interface. Each hit
            // overwrites lastOverride, so the most distant ancestor wins. For example, if C
            // extends B extends A and both A and B declare a match, A's method is kept.
            while (declType != null && !declType.isInterface()) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                ClrType[] convertedTypes = new ClrType[parameterTypes.length];
                for (int i = 0; i < convertedTypes.length; i++)
                    convertedTypes[i] = TypeHelper.getClrType(parameterTypes[i]);

                // This local shadows the cache field, which is assigned only after the loop
                // through this.baseMethod.
                Color2 baseMethod = declType.getFieldWithTypes(getName(), convertedTypes);
                if (baseMethod != null)
                    lastOverride = baseMethod;

                declType = declType.getBaseType();
            }

            this.baseMethod = lastOverride;
        }

        return baseMethod;
    }

    @Override
    public ChartRootContext getReturnParameter() {
        return null;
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
    NodeWriter[] getParameters() {
        // Returns the cached array itself, so changes made by a caller are seen by every later
        // caller.
        ensureParameters();

        return parameters;
    }

    @Override
    public NodeWriter[] getParameterCopies() {
        ensureParameters();

        // An empty array is returned as is, since there are no elements to protect.
        if (parameters.length == 0) {
            return parameters;
        }

        NodeWriter[] result = new NodeWriter[parameters.length];
        Array2.copy(parameters, 0, result, 0, parameters.length);

        return result;
    }

    NodeWriter[] ensureParameters() {
        if (parameters == null) {
            // Built once and reused by getParameters, getParameterCopies and later calls.
            parameters = NodeWriter.createParameters(this, this);
        }

        return parameters;
    }

    @Override
    public Object invoke(Object obj, int invokeAttr, ParseException2 binder, Object[] parameters, CultureInfo2 culture) {
        // A null argument array counts as zero arguments, so it matches only a parameterless
        // method.
        int paramCount = method.getParameterTypes().length;
        int numParams = parameters != null ? parameters.length : 0;

        // Check the number of parameters
        if (paramCount != numParams) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        if (numParams <= 0) {
            // Method.invoke accepts a null argument array for a method without parameters.
            return invokeRaw(obj, null);
        }

        // fillDefaults changes the caller's array in place and returns it, so copys is the
        // caller's own array.
        Object[] copys = fillDefaults(parameters, binder, invokeAttr, culture, method);
        Object result = invokeRaw(obj, copys);
        // Copies the arguments back into the caller's array. Because fillDefaults returned that
        // same array, the defaults it filled in are already visible to the caller.
        System.arraycopy(copys, 0, parameters, 0, numParams);

        return result;
    }

    /**
     * Same checks and default filling as invoke, but the call itself is made by the supplied
     * invoker instead of Method.invoke.
     */
    @Override
    public Object invokeWith(CategoryList.MethodInvoker invoker, Object obj, int invokeAttr, ParseException2 binder, Object[] parameters,
                             CultureInfo2 culture) {

        int paramCount = method.getParameterTypes().length;
        int numParams = parameters != null ? parameters.length : 0;

        if (paramCount != numParams) {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        if (numParams <= 0)
            return invokeRawWith(invoker, obj, null);

        Object[] copys = fillDefaults(parameters, binder, invokeAttr, culture, method);
        Object result = invokeRawWith(invoker, obj, copys);
        System.arraycopy(copys, 0, parameters, 0, numParams);

        return result;
    }

    private Object[] fillDefaults(Object[] parameters, ParseException2 binder, int invokeAttr, CultureInfo2 culture,
                                  Method method) {
        // A null argument is replaced only when its parameter's ClrType reports isSpecialType;
        // other nulls are passed through. With parameters (int, String) and arguments {null,
        // null}, if int's type is special the result is {default for int, null}.
        for (int i = 0; i < parameters.length; i++) {
            Class<?>[] types = method.getParameterTypes();
            if (parameters[i] == null && TypeHelper.getClrType(types[i]).isSpecialType()) {
                parameters[i] = TypeHelper.getDefaultValue(types[i]);
            }
        }

        return parameters;
    }

    private Object invokeRaw(Object obj, Object[] parameters) {
        try {
            // Every Exception is wrapped with the original as its cause. This includes
            // InvocationTargetException thrown by the target method, IllegalAccessException and
            // IllegalArgumentException. Errors are not caught.
            return method.invoke(obj, parameters);
        } catch (Exception e) {
            throw new TargetInvocationException(e.getMessage(), e);
        }
    }

    private Object invokeRawWith(CategoryList.MethodInvoker invoker, Object obj, Object[] parameters) {
        try {
            // The invoker receives the raw Method, the target and the already defaulted arguments.
            return invoker.invoke(method, obj, parameters);
        } catch (Exception e) {
            throw new TargetInvocationException(e.getMessage(), e);
        }
    }

    @Override
    public int getModifiers() {
        return modifiers;
    }

    // maps the Java modifiers of the method to attribute flags
    private int computeModifiers() {
        // Beyond the bits the field descriptor uses, this adds 0x800 for accessors, 0x20 for final
        // and 0x400 for abstract. A public final method named getWidth with no parameters gives 6
        // | 0x800 | 0x20 = 0x826.
        int modFlags = method.getModifiers();
        int flags = 0;
        if (Modifier.isPublic(modFlags))
            flags |= 6;
        if (Modifier.isPrivate(modFlags))
            flags |= 1;
        if (Modifier.isProtected(modFlags))
            flags |= 4;
        if (Modifier.isStatic(modFlags))
            flags |= 0x10;

        // classifyAccessor is called for its side effects: it sets the isGetter, isSetter,
        // isAdder, isRemover and accessorKind fields that are read after construction.
        if (classifyAccessor())
            flags |= 0x800;
        if (Modifier.isFinal(modFlags))
            flags |= 0x20;
        if (Modifier.isAbstract(modFlags))
            flags |= 0x400;

        return flags;
    }

    private boolean classifyAccessor() {
        String name = getName();
        // Names shorter than five characters are never accessors, so "getX" is rejected while
        // "getXY" can qualify. When this returns early, all four accessor flags stay false.
        if (name.length() < 5 || name.equals("hashCode"))
            return false;

        // Prefix order matters: "get_" is tested before "get", so "get_Width" gets kind 4 and
        // counts as a getter whatever its parameters. "getWidth" gets kind 3 and counts only with
        // no parameters, and "isVisible" gets kind 2.
        if (name.startsWith("get_")) {
            accessorKind = 4;
            isGetter = true;
        } else if (name.startsWith("get")) {
            accessorKind = 3;
            isGetter = method.getParameterTypes().length == 0;
        } else if (name.startsWith("has")) {
            // A "has" name needs an uppercase fourth character. Otherwise the method returns false
            // at once, skipping the adder and remover checks, so "hashValue" is not an accessor.
            if (!Character.isUpperCase(name.charAt(3)))
                return false;

            accessorKind = 3;
            isGetter = method.getParameterTypes().length == 0;
        } else if (name.startsWith("is")) {
            accessorKind = 2;
            isGetter = method.getParameterTypes().length == 0;
        } else {
            isGetter = false;

            // This branch is reached only when no getter prefix matched, so a "get" method that
            // takes parameters is neither getter nor setter.
            if (name.startsWith("set_")) {
                accessorKind = 4;
                isSetter = true;
            } else if (name.startsWith("set")) {
                accessorKind = 3;
                isSetter = method.getParameterTypes().length == 1;
            } else isSetter = false;
        }

        // The adder and remover checks run independently of the get/set branches. "addItem"
        // matches no getter or setter prefix but is still flagged as an adder.
        isAdder = StringFormatter.startsWith(name, "add");
        isRemover = StringFormatter.startsWith(name, "remove");

        return isGetter || isSetter || isAdder || isRemover;
    }

    @Override
    public AlphaSpec getRequiredCustomModifiers() {
        return null;
    }

    @Override
    public ClrType getDeclaringType() {
        return TypeHelper.getClrType(method.getDeclaringClass());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ClrType getOptionalCustomModifiers() {
        return null;
    }

    @Override
    public boolean isDefined(ClrType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeType t = TypeHelper.tryCast(attributeType.getElementType(), RuntimeType.class);
        if (t == null)
            throw new ArgumentException("Argument must be a Type", "attributeType");
        // Unlike the field descriptor, this forwards the inherit flag to ReflectionHelper.
        return ReflectionHelper.isDefined(this, t, inherit);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return ReflectionHelper.getCustomAttributes(this, TypeHelper.getClrType(Object.class), inherit);
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeType t = TypeHelper.tryCast(attributeType.getElementType(), RuntimeType.class);
        if (t == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return ReflectionHelper.getCustomAttributes(this, t, inherit);
    }

    @Override
    public ClrType getReturnType() {
        // The return type comes from the return-parameter descriptor, which is built on first use,
        // and not from Method.getReturnType directly.
        return getPropertyInfo().getParameterType();
    }

    @Override
    public Color2 getDeclaredOverride() {
        return null;
    }

    @Override
    public ClrType[] getGenericArguments() {
        return null;
    }

    @Override
    public boolean isVarArgs() {
        return false;
    }

    @Override
    public boolean isBridge() {
        return false;
    }

    @Override
    public boolean isSynthetic() {
        return super.isSynthetic();
    }

    @Override
    public NodeWriter getPropertyInfo() {
        ensurePropertyInfo();

        return propertyInfo;
    }

    NodeWriter ensurePropertyInfo() {
        if (propertyInfo == null) {
            // Created on the first call to getPropertyInfo or getReturnType, then cached.
            propertyInfo = NodeWriter.createReturnParameter(this, this);
        }
        return propertyInfo;
    }

    @Override
    public int getGenericParameterPosition() {
        return super.getGenericParameterPosition();
    }

    @Override
    public Annotation[] getAnnotations() {
        // Annotations come directly from the Java method, without the alias or rename handling
        // that the name receives.
        return this.method.getAnnotations();
    }
}
