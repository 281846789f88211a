/*
 * Combines a getter MethodInfo, a setter MethodInfo, or both into one property descriptor. At
 * least one accessor must be non-null. Name, modifiers, declaring type and annotations come from
 * the getter when it is present, otherwise from the setter. Reads invoke the getter with the index
 * arguments. Writes append the value after the index arguments and invoke the setter, either
 * directly or through a supplied invoker.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.reflection;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

import java.lang.annotation.Annotation;
import java.util.Arrays;

class PropertyInfo extends CoordinateIndexer {
    private final MethodInfo getter;
    private final MethodInfo setter;

    private final String name;
    private final int position;

    /**
     * If both accessors are null, the setter branch throws a NullPointerException.
     */
    public PropertyInfo(MethodInfo getter, MethodInfo setter, int position) {
        this.getter = getter;
        this.setter = setter;
        this.position = position;

        if (getter != null) {
            // Strips the accessor prefix by its recorded length: "getWidth" with kind 3 gives
            // "Width", "get_Width" with kind 4 gives "Width", and "isVisible" with kind 2 gives
            // "Visible".
            this.name = StringFormatter.substringFrom(getter.getName(), getter.accessorKind);
        } else {
            this.name = StringFormatter.substringFrom(setter.getName(), setter.accessorKind);
        }
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getModifiers() {
        // The getter's flags take precedence; the setter's flags are used only for setter-only
        // properties.
        return getter != null ? getter.getModifiers() : setter.getModifiers();
    }

    @Override
    public boolean hasGetter() {
        return getter != null;
    }

    @Override
    public boolean hasSetter() {
        return setter != null;
    }

    @Override
    public ClrType getPropertyType() {
        // With a getter, the type is the getter's return type. For a setter-only property, the
        // type is the last setter parameter, which holds the value. The setter's return type is
        // the fallback only when the setter has no parameters.
        if (getter != null)
            return getter.getReturnType();

        NodeWriter[] parameters = setter.getParameterCopies();
        if (parameters.length > 0) {
            return parameters[parameters.length - 1].getParameterType();
        }

        return setter.getReturnType();
    }

    @Override
    public Color2[] getAccessors(boolean nonPublic) {
        // The getter is listed before the setter. nonPublic is passed along, but getGetter and
        // getSetter return the accessor regardless of it.
        EntryIterable list = new EntryIterable();
        if (getter != null)
            list.addItem(getGetter(nonPublic));
        if (setter != null)
            list.addItem(getSetter(nonPublic));

        return (Color2[]) list.toArray(new Color2[0]);
    }

    @Override
    public Color2 getGetter(boolean nonPublic) {
        return getter;
    }

    @Override
    public Color2 getSetter(boolean nonPublic) {
        return setter;
    }

    @Override
    public NodeWriter[] getIndexParameters() {
        // For a setter-only property, the trailing value parameter is left out of the copies.
        if (getter != null)
            return getter.getParameterCopies();

        NodeWriter[] parameters = setter.getParameterCopies();
        if (parameters.length == 0)
            return parameters;
        // A setter set(int index, Object value) yields two copies, trimmed here to one, the index.
        return Arrays.copyOf(parameters, parameters.length - 1);
    }

    @Override
    public AlphaSpec getRequiredCustomModifiers() {
        return null;
    }

    @Override
    public ClrType getDeclaringType() {
        if (getter != null)
            return getter.getDeclaringType();

        return setter.getDeclaringType();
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

        return ReflectionHelper.isDefined(this, t);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return ReflectionHelper.getCustomAttributes(this, TypeHelper.getClrType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeType t = TypeHelper.tryCast(attributeType.getElementType(), RuntimeType.class);
        if (t == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return ReflectionHelper.getCustomAttributes(this, t);
    }

    @Override
    public Object getValue(Object obj, Object[] index) {
        // Delegates with the fixed invoke flags 60, no binder and no culture.
        return getValueWith(obj, 60, null, index, null);
    }

    @Override
    public Object getValueWith(Object obj, int invokeAttr, ParseException2 binder, Object[] index, CultureInfo2 culture) {

        Color2 method = getGetter(true);
        if (method == null)
            throw new ArgumentException("Property Get method was not found.");

        // The index array becomes the getter's whole argument list. Its length must equal the
        // getter's parameter count, or MethodInfo.invoke throws TargetParameterCountException; a
        // null index means no arguments.
        return method.invoke(obj, invokeAttr, binder, index, null);
    }

    @Override
    public void setValue(Object obj, Object value, Object[] index) {
        setValueWith(obj, value, 60, null, index, null);
    }

    @Override
    public void setValueWith(Object obj, Object value, int invokeAttr, ParseException2 binder, Object[] index, CultureInfo2 culture) {

        Color2 method = getSetter(true);
        if (method == null) {
            throw new ArgumentException("Property set method not found.");
        }

        // Arguments are the index values followed by the value: index {2} with value "x" gives {2,
        // "x"}, and a null index gives {"x"}. The setter must therefore take index.length + 1
        // parameters.
        Object[] args = null;
        if (index != null) {
            args = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++)
                args[i] = index[i];
            args[index.length] = value;
        } else {
            args = new Object[]{
                    value
            };
        }
        // args is a new array, so when MethodInfo.invoke fills nulls with defaults in place, the
        // caller's index array is left unchanged.
        method.invoke(obj, invokeAttr, binder, args, culture);
    }

    @Override
    public void setValueWith(CategoryList.MethodInvoker invoker, Object obj, Object value, int invokeAttr, ParseException2 binder,
                             Object[] index, CultureInfo2 culture) {

        Color2 method = getSetter(true);
        if (method == null) {
            throw new ArgumentException("Property set method not found.");
        }

        Object[] args = null;
        if (index != null) {
            args = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++)
                args[i] = index[i];
            args[index.length] = value;
        } else
            args = new Object[]{
                    value
            };
        // Builds the same argument layout as setValueWith above, but the call is routed through
        // the supplied invoker.
        method.invokeWith(invoker, obj, invokeAttr, binder, args, culture);
    }

    @Override
    public Annotation[] getAnnotations() {
        // When both accessors exist, only the getter's annotations are returned; the setter's
        // annotations are not merged in.
        if (this.getter != null)
            return this.getter.getAnnotations();
        else
            return this.setter.getAnnotations();
    }
}
