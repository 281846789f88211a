package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.lang.annotation.Annotation;
import java.util.Arrays;

/**
 * Provides extra information on a property.
 *
 * @see PropertyInfo
 */
class PropertyInfo2 extends PropertyInfo {
    /**
     * The cached name of the property.
     */
    private String name;

    /**
     * The optional getter.
     */
    private MethodInfo getter;

    /**
     * The optional setter.
     */
    private MethodInfo setter;

    /**
     * The index of this property.
     */
    private final int index;

    /**
     * Creates a new property with an optional getter and setter.
     */
    public PropertyInfo2(MethodInfo getter, MethodInfo setter, int index) {
        // At least one of getter and setter must be non-null. If both are null, the name lookup
        // below throws NullPointerException.
        this.getter = getter;
        this.setter = setter;
        this.index = index;

        // The property name is the accessor name without its first four characters.
        if (getter != null) {
            // Example: an accessor named get_Size yields Size. The getter's name is used when both
            // accessors exist.
            this.name = StringHelper.substring(getter.getName(), 4);
        } else {
            this.name = StringHelper.substring(setter.getName(), 4);
        }
    }

    /**
     * Gets the index of the property.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Gets the attributes of this property.
     */
    @Override
    public int getAttributes() {
        return (this.getter != null) ? this.getter.getAttributes() : this.setter.getAttributes();
    }

    /**
     * Gets a value indicating whether this property has a <c>get</c> accessor.
     */
    @Override
    public boolean canRead() {
        return this.getter != null;
    }

    /**
     * Gets a value indicating whether this property has a <c>set</c> accessor.
     */
    @Override
    public boolean canWrite() {
        return this.setter != null;
    }

    /**
     * Gets the runtime type of the property.
     */
    @Override
    public RuntimeType getPropertyType() {
        if (this.getter != null) {
            return this.getter.getReturnType2();
        } else {
            ParameterInfo[] parameters = this.setter.getParameters();
            if (parameters.length > 0) {
                // The value is the setter's last parameter, because setValue appends it after the
                // index arguments. Example: a setter taking (int, String) gives String.
                return parameters[parameters.length - 1].getParameterType();
            }

            // A setter without parameters falls back to its own return type.
            return this.setter.getReturnType2();
        }
    }

    /**
     * Gets all accessors of the property.
     */
    @Override
    public MethodBaseInfo[] getAccessors(boolean nonPublic) {
        // Getter first, then setter. Both lookups ignore nonPublic, so non-public accessors are
        // included. The constructor guarantees one or two entries.
        GenericList accessors = new GenericList<>();
        if (this.getter != null) {
            accessors.addItem(this.getGetMethod(nonPublic));
        }

        if (this.setter != null) {
            accessors.addItem(this.getSetMethod(nonPublic));
        }

        return (MethodBaseInfo[]) accessors.toArray(new MethodBaseInfo[0]);
    }

    /**
     * Returns the property's <c>get</c> accessor.
     */
    @Override
    public MethodBaseInfo getGetMethod(boolean nonPublic) {
        return this.getter;
    }

    /**
     * Obtain the index parameters of the property.
     */
    @Override
    public ParameterInfo[] getParameters() {
        if (this.getter != null) {
            return this.getter.getParameters();
        } else {
            // For a write-only property, the setter's list ends with the value parameter, which is
            // left out.
            ParameterInfo[] parameters = this.setter.getParameters();
            return Arrays.copyOf(parameters, Math.max(0, parameters.length - 1));
        }
    }

    /**
     * Returns the property's <c>set</c> accessor.
     */
    @Override
    public MethodBaseInfo getSetMethod(boolean nonPublic) {
        return this.setter;
    }

    /**
     * Gets the module associated with this member.
     */
    @Override
    public CustomAttributeProvider getModule() {
        return null;
    }

    /**
     * Gets the runtime type that contains this member.
     */
    @Override
    public RuntimeType getReflectedType() {
        return this.getter != null ? this.getter.getReflectedType() : this.setter.getReflectedType();
    }

    /**
     * Gets the name of the property.
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Gets the type were this property is declared; always null.
     */
    @Override
    public RuntimeType getDeclaringType() {
        // Always null. Use getReflectedType for the type that holds the accessors.
        return null;
    }

    /**
     * Gets a value indicating whether an attribute has been applied to the member.
     */
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        if (attributeType == (null)) {
            throw new ArgumentNullException2("attributeType");
        }

        MemberFlags attributeClass = TypeHelper.castTo(attributeType.getRootType(), MemberFlags.class);
        if (attributeClass == (null)) {
            throw new ArgumentException3("Argument must be a Type", "attributeType");
        }

        // Null and non-runtime types are rejected before the lookup.
        return CustomAttributes.hasInterfaceAttributes(this, attributeClass);
    }

    /**
     * Gets an array of custom attributes applied to the member.
     */
    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return CustomAttributes.getInterfaceAttributes(
                this,
                TypeHelper.fromClass(Object.class));
    }

    /**
     * Gets an array of custom attributes applied to the member.
     */
    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == (null)) {
            throw new ArgumentNullException2("attributeType");
        }

        MemberFlags attributeClass = TypeHelper.castTo(attributeType.getRootType(), MemberFlags.class);
        if (attributeClass == (null)) {
            throw new ArgumentException3("Type must be a type provided by the runtime.", "attributeType");
        }

        return CustomAttributes.getInterfaceAttributes(this, attributeClass);
    }

    /**
     * Returns the value of the property.
     */
    @Override
    public Object getValue(Object obj, Object[] index) {
        // The default invokeAttr of 60 is shared with setValue, and no binder or culture is given.
        return getValue(obj, 60, null, index, null);
    }

    /**
     * Calls the getter of this property using the specified attributes.
     */
    @Override
    public Object getValue(Object obj, int invokeAttr, Binder binder, Object[] index, CultureInfo2 culture) {
        // nonPublic is ignored, so any stored getter is used; only a missing getter is rejected.
        MethodBaseInfo getMethod = getGetMethod(true);
        if (getMethod == null) {
            throw new ArgumentException3("Property Get method was not found.");
        }

        // culture is not forwarded; invoke receives null for it.
        return getMethod.invoke(obj, invokeAttr, binder, index, null);
    }

    /**
     * Sets the property for the given instance with the specified parameters.
     */
    @Override
    public void setValue(Object obj, Object value, Object[] index) {
        setValue(obj, value, 60, null, index, null);
    }

    /**
     * Sets the property for the given instance with the specified parameters.
     */
    @Override
    public void setValue(Object obj, Object value, int invokeAttr, Binder binder, Object[] index, CultureInfo2 culture) {
        MethodBaseInfo setMethod = getSetMethod(true);
        if (setMethod == null) {
            throw new ArgumentException3("Property set method not found.");
        }

        // Index passed parameter.
        Object[] allArgs = null;

        // Setter arguments are the index values followed by the new value. Example: index {2, "k"}
        // and value v give {2, "k", v}. A null or empty index gives {v}.
        if (index != null) {
            allArgs = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                allArgs[i] = index[i];
            }

            allArgs[index.length] = value;
        } else {
            allArgs = new Object[]{value};
        }

        setMethod.invoke(obj, invokeAttr, binder, allArgs, culture);
    }

    /**
     * Sets the property value through the given invoker, with optional index values for index properties.
     */
    @Override
    public void setValue(MethodBase.Invoker invoker, Object obj, Object value, int invokeAttr, Binder binder, Object[] index, CultureInfo2 culture) {
        MethodBaseInfo setMethod = getSetMethod(true);
        if (setMethod == null) {
            throw new ArgumentException3("Property set method not found.");
        }

        // Index passed parameter.
        Object[] allArgs = null;

        // Same argument layout as the other setValue, but the call goes through the supplied
        // invoker.
        if (index != null) {
            allArgs = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                allArgs[i] = index[i];
            }

            allArgs[index.length] = value;
        } else {
            allArgs = new Object[]{value};
        }

        setMethod.invokeUsing(invoker, obj, invokeAttr, binder, allArgs, culture);
    }

    /**
     * Gets the annotations.
     */
    @Override
    public Annotation[] getAnnotations() {
        return this.getter != null ? this.getter.getAnnotations() : this.setter.getAnnotations();
    }
}
