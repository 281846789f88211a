/*
 * Wraps a java.lang.reflect.Constructor as a reflected constructor, deriving its attribute flags
 * from the Java modifiers once at construction. Both invoke overloads check the argument count
 * against the constructor signature, validate the arguments with ArgumentChecker, create the
 * instance through newInstance and write the arguments back into the caller's array. Custom
 * attribute data is loaded lazily into a cache and handed out as copies, while annotations come
 * straight from the wrapped constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetParameterCountException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.checks.ArgumentChecker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeConstructorInfo extends ConstructorInfo {
    private final Constructor constructor;
    private final int slot;
    /**
     * Filled lazily by loadCustomAttributes; null means not yet loaded.
     */
    private CustomAttributeData[] customAttributes;
    /**
     * Computed once in the constructor from the Java modifiers and not reassigned afterwards.
     */
    private int attributes;

    RuntimeConstructorInfo(final Constructor constructor, int slot) {
        this.constructor = constructor;
        this.slot = slot;
        // Must run after constructor is assigned, because computeAttributes reads its modifiers.
        this.attributes = computeAttributes();
    }

    private int computeAttributes() {
        int modifiers = constructor.getModifiers();
        // A constructor with no access modifier matches none of the checks below and ends as just
        // 0x1000.
        int result = 0;
        if (Modifier.isPublic(modifiers)) {
            // Public sets bits 2 and 4, so it includes the family bit; a public constructor yields
            // 6 | 0x1000 = 0x1006.
            result |= 6; // public
        }
        if (Modifier.isPrivate(modifiers)) {
            result |= 1; // private
        }
        if (Modifier.isProtected(modifiers)) {
            result |= 4; // family
        }
        // constructors always carry the 0x1000 flag
        return result | 0x1000;
    }

    public int getSlot() {
        return slot;
    }

    @Override
    public String getName() {
        return isStatic() ? TYPE_CONSTRUCTOR_NAME : CONSTRUCTOR_NAME;
    }

    @Override
    public Constructor getUnderlyingConstructor() {
        return constructor;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        return TypeHelper.toTypeDescriptor(constructor.getDeclaringClass());
    }

    @Override
    public Object invoke(Object obj, int invokeAttr, Binder binder, Object[] parameters, CultureInfo3 culture) {
        // A constructor call has no target instance, so any non-null obj is rejected before the
        // arguments are counted.
        if (obj != null) {
            throw new TargetException();
        }
        final int arguments = constructor.getParameterTypes().length;
        // A null array counts as zero arguments; for example a two-parameter constructor called
        // with null fails with TargetParameterCountException.
        int provided = (parameters != null ? parameters.length : 0);
        if (arguments != provided) {
            throw new TargetParameterCountException("parameters do not match signature");
        }
        if (provided <= 0) {
            // Constructor.newInstance accepts a null argument array when the constructor takes no
            // parameters.
            return newInstance(null);
        }
        final Object[] coerced = coerceArguments(parameters, binder, invokeAttr, culture, constructor);
        Object o = newInstance(coerced);

        // copy the coerced arguments back to the caller's array
        System.arraycopy(coerced, 0, parameters, 0, provided);
        return o;
    }

    @Override
    public Object invokeWithContext(MethodAccessors.TypeContext typeContext, Object obj, int invokeAttr, Binder binder, Object[] parameters, CultureInfo3 culture) {
        throw new NotImplementedException();
    }

    /**
     * Same checks as the overload above but without a target object; for zero arguments the
     * caller's array, null or empty, is passed straight through.
     */
    @Override
    public Object invoke(int invokeAttr, Binder binder, Object[] parameters, CultureInfo3 culture) {
        final int arguments = constructor.getParameterTypes().length;
        int provided = (parameters != null ? parameters.length : 0);
        if (arguments != provided) {
            throw new TargetParameterCountException("parameters do not match signature");
        }
        if (provided <= 0) {
            return newInstance(parameters);
        }
        final Object[] coerced = coerceArguments(parameters, binder, invokeAttr, culture, constructor);
        Object o = newInstance(coerced);
        // copy the coerced arguments back to the caller's array
        System.arraycopy(coerced, 0, parameters, 0, provided);
        return o;
    }

    private Object[] coerceArguments(Object[] parameters, Binder binder, int invokeAttr, CultureInfo3 culture, Constructor constructor) {
        // ArgumentChecker decides whether the values fit the parameter types; no conversion is
        // done, the same array is returned, and binder, invokeAttr and culture are not consulted.
        if (!ArgumentChecker.argumentsMatch(constructor, parameters)) {
            throw new ArgumentException();
        }
        return parameters;
    }

    private Object newInstance(Object[] parameters) {
        try {
            // Makes non-public constructors callable; any failure, whether from setAccessible or
            // from the constructor body, is wrapped in TargetInvocationException.
            constructor.setAccessible(true);
            return constructor.newInstance(parameters);
        } catch (Exception e) {
            throw new TargetInvocationException(e);
        }
    }

    @Override
    public ModuleInfo getReflectedType() {
        return null;
    }

    @Override
    public int getAttributes() {
        return attributes;
    }

    @Override
    Type[] getGenericParameterTypes() {
        return constructor.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType() {
        // Constructors have no return type, so null is reported.
        return null;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Uses Object's descriptor as the filter type; inherit is not consulted.
        return CustomAttributeHelper.getCustomAttributes(this, TypeHelper.toTypeDescriptor(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        // Only a canonical RuntimeType is accepted; any other descriptor yields ArgumentException.
        final RuntimeType runtimeType = TypeHelper.castTo(attributeType.getCanonicalType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return CustomAttributeHelper.getCustomAttributes(this, runtimeType);
    }

    @Override
    CustomAttributeData[] loadCustomAttributes() {
        // Loads on the first request; later calls reuse the cached array.
        if (customAttributes == null) {
            customAttributes = CustomAttributeData.load(this, this);
        }
        return customAttributes;
    }

    @Override
    public CustomAttributeData[] getCustomAttributeData() {
        final CustomAttributeData[] cads = loadCustomAttributes();
        // An empty array has nothing to protect and is returned as is; otherwise a copy is
        // returned so callers cannot change the cached entries.
        if (cads.length == 0) {
            return cads;
        }
        CustomAttributeData[] result = new CustomAttributeData[cads.length];
        ArrayUtils.copy(cads, 0, result, 0, cads.length);
        return result;
    }

    @Override
    public Annotation[] getAnnotations() {
        return constructor.getAnnotations();
    }

    @Override
    public boolean isDefined(TypeDescriptor attributeType, boolean inherit) {
        return CustomAttributeHelper.isDefined(this, attributeType);
    }

}
