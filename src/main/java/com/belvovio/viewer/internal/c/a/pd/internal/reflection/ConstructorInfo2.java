package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.binding.ParameterMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/// <summary>
/// Represents a constructor method represented by a <b>java.lang.reflect.Constructor</b>.
/// </summary>
/// <seealso cref="ConstructorInfo"/>
final class ConstructorInfo2 extends ConstructorInfo {
    // Stores the constructor.
    private final Constructor constructor;

    // The slot value.
    private final int slot;

    // The cached value of flags.
    private int modifierFlags;

    // The cached value of the parameter information.
    private ParameterInfo[] parameterCache;

    /// <summary>
    /// Creates a new instance with the specified constructor and slot.
    /// </summary>
    ConstructorInfo2(Constructor constructor, int slot) {
        this.constructor = constructor;
        this.slot = slot;

        // Computed once, because a constructor's modifiers never change. getAttributes returns
        // this cached value.
        this.modifierFlags = computeFlags();
    }

    /**
     * Creates all flags of the class.
     */
    private int computeFlags() {
        int modifiers = this.constructor.getModifiers();
        // Java allows at most one of public, private and protected, so only one access branch
        // runs. Example: a public constructor gives 6 | 0x1000 = 0x1006, and a package-private one
        // gives only 0x1000.
        int flags = 0;

        // Set the access flags.
        if (Modifier.isPublic(modifiers)) {
            flags |= 6;
        }

        if (Modifier.isPrivate(modifiers)) {
            flags |= 1;
        }

        if (Modifier.isProtected(modifiers)) {
            flags |= 4;
        }

        // Set the runtime special name flag.
        flags |= 0x1000;

        return flags;
    }

    /**
     * Gets the slot.
     */
    public int getSlot() {
        return this.slot;
    }

    /**
     * Gets the name of the method.
     */
    @Override
    public String getName() {
        return this.isStatic() ? ConstructorInfo.cctorName : ConstructorInfo.ctorName;
    }

    /**
     * Gets the underlying <b>java.lang.reflect.Constructor</b>.
     */
    @Override
    public Constructor getConstructor() {
        return constructor;
    }

    /**
     * Gets the type represented by this constructor.
     */
    @Override
    public RuntimeType getReflectedType() {
        return TypeHelper.fromClass(this.constructor.getDeclaringClass());
    }

    /**
     * Invokes the underlying method using the attributes and culture.
     */
    @Override
    public Object invoke(Object obj, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture) {
        // A constructor creates its own instance, so a non-null target is rejected.
        if (obj != null) {
            throw new TargetException2();
        }

        // Check passed parameters.
        int length = this.constructor.getParameterTypes().length;
        // A null args array counts as zero arguments. The count must equal the constructor's
        // parameter count exactly.
        int argCount = (args != null) ? args.length : 0;

        if (length != argCount) {
            throw new ParameterMismatchException("parameters do not match signature");
        }

        // Without arguments, create the instance directly.
        if (argCount <= 0) {
            // Constructor.newInstance accepts null as the argument array when the constructor
            // takes no parameters.
            return newInstance(null);
        }

        // Binding only validates through ParameterMatcher and returns args itself. binder,
        // invokeAttr and culture are not consulted.
        Object[] converted = bindArguments(args, binder, invokeAttr, culture, this.constructor);
        Object result = newInstance(converted);

        // Writes the bound values back into the caller's array. Because bindArguments returns args
        // itself, source and destination are the same array.
        System.arraycopy(converted, 0, args, 0, argCount);

        return result;
    }

    /**
     * Not supported; this always throws.
     */
    @Override
    public Object invokeUsing(MethodBase.Invoker invoker, Object obj, int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture) {
        throw new NotSupportedException4();
    }

    /**
     * Invokes the constructor using the specified parameters.
     */
    @Override
    public Object invokeWithBinder(int invokeAttr, Binder binder, Object[] args, CultureInfo2 culture) {
        // Check passed parameters.
        int length = this.constructor.getParameterTypes().length;
        int argCount = (args != null) ? args.length : 0;

        if (length != argCount) {
            throw new ParameterMismatchException("parameters do not match signature");
        }

        // Without arguments, create the instance directly.
        if (argCount <= 0) {
            // Unlike invoke, there is no target check here, and args is passed on as given,
            // whether null or empty.
            return newInstance(args);
        }

        Object[] converted = bindArguments(args, binder, invokeAttr, culture, this.constructor);
        Object result = newInstance(converted);

        System.arraycopy(converted, 0, args, 0, argCount);

        return result;
    }

    /**
     * Binds the arguments to the underlying constructor.
     */
    private Object[] bindArguments(Object[] args, Binder binder, int invokeAttr, CultureInfo2 culture, Constructor constructor) {
        if (!ParameterMatcher.matches(constructor, args)) {
            throw new ArgumentException3();
        }

        return args;
    }

    /**
     * Creates a new instance of the underlying constructor with the specified parameters.
     */
    private Object newInstance(Object[] args) {
        try {
            // Needed to call private or protected constructors. Any failure becomes
            // TargetInvocationException2, including an exception thrown by the constructor itself,
            // which arrives wrapped in InvocationTargetException.
            this.constructor.setAccessible(true);
            return this.constructor.newInstance(args);
        } catch (Exception e) {
            throw new TargetInvocationException2(e);
        }
    }

    /**
     * Gets the module associated with this member.
     */
    @Override
    public CustomAttributeProvider getModule() {
        return null;
    }

    /**
     * Gets the attributes associated with this method.
     */
    @Override
    public int getAttributes() {
        return this.modifierFlags;
    }

    /**
     * Gets the parameter types of this method.
     */
    @Override
    Type[] getParameterTypes() {
        // Generic types are returned, so type variables and parameterized types keep their full
        // form.
        return this.constructor.getGenericParameterTypes();
    }

    /**
     * Gets the return type of the method.
     */
    @Override
    Type getReturnType() {
        // Constructors have no return type.
        return null;
    }

    /**
     * Gets custom attributes of this method.
     */
    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // inherit is ignored. Object's runtime type serves as a filter that matches every
        // attribute.
        return CustomAttributes.getConstructorAttributes(
                this,
                TypeHelper.fromClass(Object.class));
    }

    /**
     * Gets the attributes of the specified type on this method.
     */
    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == (null)) {
            throw new ArgumentNullException2("attributeType");
        }

        // Same checks as the base provider: null is rejected, and so is a type whose root does not
        // convert to MemberFlags.
        MemberFlags attributeClass = TypeHelper.castTo(attributeType.getRootType(), MemberFlags.class);
        if (attributeClass == (null)) {
            throw new ArgumentException3("Type must be a type provided by the runtime.", "attributeType");
        }

        return CustomAttributes.getConstructorAttributes(this, attributeClass);
    }

    /**
     * Gets parameters of the method.
     */
    @Override
    ParameterInfo[] getParameterList() {
        if (this.parameterCache == null) {
            // Built on first use and then shared. getParameters hands out copies so callers cannot
            // alter this cache.
            this.parameterCache = ParameterInfo.createParameters(this, this);
        }

        return this.parameterCache;
    }

    /**
     * Gets a copy of the parameter informations.
     */
    @Override
    public ParameterInfo[] getParameters() {
        ParameterInfo[] parameters = getParameterList();

        // Quick way out
        if (parameters.length == 0) {
            // An empty array has no elements to change, so the cached one is returned as is.
            return parameters;
        }

        // Copy the parameters
        ParameterInfo[] copy = new ParameterInfo[parameters.length];
        ArrayUtil.copy(ArrayUtil.asArray((Object) parameters), 0, ArrayUtil.asArray((Object) copy), 0, parameters.length);

        return copy;
    }

    /**
     * Returns the annotations associated with this constructor
     */
    @Override
    public Annotation[] getAnnotations() {
        return constructor.getAnnotations();
    }

    /**
     * Gets a value indicating whether one or more instances of attributeType is defined on this member.
     */
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        return CustomAttributes.hasConstructorAttributes(this, attributeType);
    }
}
