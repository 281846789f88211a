/*
 * Builds a property from a getter and a setter method, either of which may be null; the getter
 * takes precedence for the name, declaring type, parameters and annotations. Writing goes through
 * invokeSetter, which appends the value after any index arguments and invokes the setter.
 * Attribute queries require a type castable to AccessFlags and are answered by
 * AnnotationCollector's class-annotation lookups.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.lang.annotation.Annotation;
import java.util.Arrays;

class PropertyInfo extends PropertyBase {
    /**
     * At least one of getter and setter must be non-null, because the name is read from whichever
     * exists; for example, getWidth gives Width.
     */
    public PropertyInfo(MethodMember getter, MethodMember setter, int position) {
        this.getter = getter;
        this.setter = setter;
        this.position = position;
        // accessor method name without its three-letter prefix
        name = StringUtils.substring((getter == null) ? setter.getName() : getter.getName(), 3);
    }

    public int getPosition() {
        return position;
    }

    /**
     * The flag is ignored; the stored getter is returned, possibly null.
     */
    @Override
    public MethodInfo getGetter(boolean bPublicOnly) {
        return getter;
    }

    /**
     * Returns the index parameters of the property: the getter's full list, or the setter's list
     * minus the trailing value parameter. A setter taking (int, String) leaves one int parameter,
     * and Math.max keeps a parameterless setter from producing a negative length.
     */
    public ParameterInfo[] getParameters() {
        if (getter != null)
            return getter.getParameters();
        // The setter's last parameter is the value, not an index.
        ParameterInfo[] parameters = setter.getParameters();
        return Arrays.copyOf(parameters, Math.max(0, parameters.length - 1));
    }

    @Override
    public MethodInfo getSetter(boolean bPublicOnly) {
        return setter;
    }

    @Override
    public SystemType getDeclaringType() {
        if (getter != null)
            return getter.getDeclaringType();
        else
            return setter.getDeclaringType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SystemType getReflectedType() {
        return null;
    }

    /**
     * A null type gives ArgumentNullException2 and a type not castable to AccessFlags gives
     * ArgumentException2; the inherit flag is not consulted.
     */
    @Override
    public boolean isDefined(SystemType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        AccessFlags annotation = CharFactory.tryCast(
                attributeType.getCanonicalType(), AccessFlags.class);
        if (annotation == null)
            throw new ArgumentException2("Argument must be a Type",
                    "attributeType");
        return AnnotationCollector.hasClassAnnotations(this, annotation);
    }

    @Override
    public Object[] getCustomAttributes(SystemType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        AccessFlags annotation = CharFactory.tryCast(
                attributeType.getCanonicalType(), AccessFlags.class);
        if (annotation == null)
            throw new ArgumentException2(
                    "Type must be a type provided by the runtime.",
                    "attributeType");
        return AnnotationCollector.getClassAnnotations(this, annotation);
    }

    /**
     * Uses binding flags 60 with no binder or culture; index may be null for a plain property.
     */
    @Override
    public void setValue(Object obj, Object value, Object[] index) {
        invokeSetter(obj, value, 60, null, index, null);
    }

    /**
     * Example: index [2] with value "x" builds the arguments [2, "x"], and a null index builds
     * just ["x"]. A missing setter raises ArgumentException2 before any arguments are built.
     */
    public void invokeSetter(Object obj, Object value, int bindingFlags,
                             Binder binder, Object[] index, Culture culture) {
        MethodInfo setter = getSetter(true);
        if (setter == null)
            throw new ArgumentException2("Property set method not found.");
        Object[] args = null;
        if (index != null) {
            args = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++)
                args[i] = index[i];
            args[index.length] = value;
        } else {
            args = new Object[]{value};
        }
        setter.invokeWith(obj, bindingFlags, binder, args, culture);
    }

    /**
     * Annotations come from the getter when present, otherwise from the setter.
     */
    @Override
    public Annotation[] getAnnotations() {
        if (this.getter != null) {
            return this.getter.getAnnotations();
        } else {
            return this.setter.getAnnotations();
        }
    }

    private MethodMember getter;
    private MethodMember setter;
    private String name;
    private final int position;
}
