/*
 * Wraps a java.lang.reflect.Field as a .NET-style FieldInfo. The constructor turns the Java
 * modifiers into FieldAttributes bits once and keeps them. Reads and writes go through Field.get
 * and Field.set, and Java reflection exceptions are translated into their .NET-style counterparts.
 * Custom attribute queries check the requested type and then delegate to CustomAttribute, while
 * getAnnotations exposes the Java annotations directly.
 */
package com.belvovio.viewer.internal.common.compat.ms.System.Reflection;

import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.FieldAccessException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Globalization.CultureInfo;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Type;
import com.belvovio.viewer.internal.compat.dotnet.ms.lang.Operators;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class RuntimeFieldInfo extends FieldInfo {
    private final Field field;
    private final int bindingFlags;
    /**
     * Field attribute flags, computed once from the Java modifiers in the constructor.
     */
    private int attributes;

    /**
     * The field must be non-null, because calculateAttributes reads its modifiers right away.
     */
    public RuntimeFieldInfo(Field field, int bindingFlags) {
        this.field = field;
        this.bindingFlags = bindingFlags;
        attributes = calculateAttributes();
    }

    public int getBindingFlags() {
        return this.bindingFlags;
    }

    @Override
    public Field getJavaField() {
        return field;
    }

    @Override
    public int getAttributes() {
        return this.attributes;
    }

    /**
     * ORs one FieldAttributes bit for each matching modifier. For example, a public static field
     * gives Public | Static, while a package-private instance field gives 0 because no access flag
     * matches.
     */
    private int calculateAttributes() {
        int fieldModifiers = field.getModifiers();
        int ret = 0;

        if (Modifier.isPublic(fieldModifiers))
            ret |= FieldAttributes.Public;
        if (Modifier.isPrivate(fieldModifiers))
            ret |= FieldAttributes.Private;
        if (Modifier.isProtected(fieldModifiers))
            ret |= FieldAttributes.Family;
        if (Modifier.isStatic(fieldModifiers))
            ret |= FieldAttributes.Static;

        return ret;
    }

    @Override
    public Type getFieldType() {
        return Operators.typeOf(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        if (!isStatic() && obj == null)
            throw new TargetException("The field is non-static and obj is null");

        try {
            return field.get(obj);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, Binder binder, CultureInfo culture)
    {
        try {
            field.set(obj, value);
            return;
        } catch (IllegalArgumentException e) {
            throw new ArgumentException("");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public Module getModule() {
        return null;
    }

    @Override
    public Type getDeclaringType() {
        return Operators.typeOf(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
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

        return CustomAttribute.isDefined(this, runtimeType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return CustomAttribute.getCustomAttributes(this, Operators.typeOf(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(Type attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeType runtimeType = Operators.as(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (runtimeType == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return CustomAttribute.getCustomAttributes(this, runtimeType);
    }

    @Override
    public Annotation[] getAnnotations() {
        return field.getAnnotations();
    }
}
