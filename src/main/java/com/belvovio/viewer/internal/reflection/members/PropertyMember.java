package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.reflection.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.lang.annotation.Annotation;
import java.util.Arrays;

/**
 * Discovers the attributes of a property and provides access to property metadata.
 */
class PropertyMember extends PropertyInfo {

    /**
     * At least one of getter and setter must be non-null. The constructor and several methods use
     * the setter whenever the getter is null.
     */
    private MethodMember getter;
    private MethodMember setter;
    private String name;
    private final int index;

    public PropertyMember(MethodMember getter, MethodMember setter, int index) {
        this.getter = getter;
        this.setter = setter;
        this.index = index;
        // Drops the first three characters of the accessor name, so "getWidth" becomes "Width".
        // The getter's name wins when both exist.
        name = StringHelper.substringFrom(getter == null ? setter.getName() : getter.getName(), 3);
    }

    public int getIndex() {
        return index;
    }

    /**
     * @return get method for the property or null if there is no getter method
     */
    @Override
    public MethodInfo getGetterMethod(boolean nonPublic) {
        // nonPublic is not used. The getter is returned whatever its access.
        return getter;
    }

    /**
     * @return parameters
     */
    public ParameterInfo[] getParameters() {

        // Taken from the getter when present, otherwise from the setter without its trailing
        // value parameter.
        if (getter != null)
            return getter.getParameters();
        ParameterInfo[] parameters = setter.getParameters();
        return Arrays.copyOf(parameters, Math.max(0, parameters.length - 1));
    }

    /**
     * @return set method property
     */
    @Override
    public MethodInfo getSetterMethod(boolean nonPublic) {
        // nonPublic is not used, so the setter is returned whatever its access.
        return setter;
    }

    /**
     * @return declared type for property
     */
    @Override
    public TypeInfo2 getDeclaredType() {

        if (getter != null) {
            return getter.getDeclaredType();
        }
        return setter.getDeclaredType();
    }

    /**
     * @return name of property
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @return owner type
     */
    @Override
    public TypeInfo2 getOwnerType() {
        return null;
    }

    /**
     *
     * @param attributeType               the type of attribute to search for
     * @param inheritHierarchy            include methods inheritance chain or not. Has no effect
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

        return AnnotationCollector.hasOverloadAnnotations(this, attributeClass);
    }

    /**
     * @param inheritHierarchy include methods inheritance chain or not. Has no effect
     * @return Array of all annotations
     */
    @Override
    public Object[] getCustomAttributes(TypeInfo2 attributeType, boolean inheritHierarchy) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");

        MemberInfo attributeClass = TypeHelper.coerce(attributeType.getRuntimeType(), MemberInfo.class);

        if (attributeClass == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationCollector.getOverloadAnnotations(this, attributeClass);
    }

    /**
     * Sets the value of the property, passing the index arguments to the setter.
     */
    @Override
    public void setIndexedValue(Object obj, Object value, Object[] args) {
        // Passes the fixed flags 60, with no binder or culture.
        this.setValueWithFlags(obj, value, 60, null, args, null);
    }

    public void setValueWithFlags(Object obj, Object value, int i, CallBinder binder, Object[] index, CultureData culture) {
        MethodInfo setMethod = getSetterMethod(true);

        if (setMethod == null) {
            throw new ArgumentException2("Property set method not found.");
        }

        // Index arguments come first and the value last. Example: index {2, "a"} and value v give
        // {2, "a", v}. A null index gives {v}.
        Object[] args = null;
        if (index != null) {
            args = new Object[index.length + 1];
            for (int j = 0; j < index.length; j++)
                args[j] = index[j];
            args[index.length] = value;
        } else {
            args = new Object[]{value};
        }

        setMethod.invokeInternal(obj, i, binder, args, culture);

    }

    /**
     * @return Array of all annotations
     */
    @Override
    public Annotation[] getAnnotations() {
        // Only the getter's annotations are returned when it exists. The setter's are not merged.
        if (getter != null) {
            return getter.getAnnotations();
        } else {
            return setter.getAnnotations();
        }
    }

}
