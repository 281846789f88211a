/*
 * Wraps one java.lang.reflect.Field as a FieldInfo. Attribute flags are computed once in the
 * constructor from the Java modifiers and then cached. Value reads and writes go straight through
 * reflection, with its exceptions translated into this library's exception types. Attribute
 * queries first turn the requested RuntimeType into MemberFlags and then defer to
 * CustomAttributes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldInfo2 extends FieldInfo {

    private final Field field;
    /**
     * Index supplied by whoever creates this object; this class only stores it and hands it back
     * from getPosition.
     */
    private final int position;
    private int modifiers;


    public FieldInfo2(Field field, int position) {
        this.field = field;
        this.position = position;
        // The flags can be fixed here because a Field's Java modifiers do not change after the
        // Field is obtained.
        this.modifiers = computeModifiers();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public int getAttributes() {
        return modifiers;
    }

    // Maps Java field modifiers to field attribute flags
    private int computeModifiers() {
        int modifiers = field.getModifiers();
        // Each Java modifier that is present ORs in its own value, so a public static field gives
        // 6 | 0x10 = 0x16 and a package-private instance field gives 0.
        int attributes = 0;
        if (Modifier.isPublic(modifiers))
            attributes |= 6;
        if (Modifier.isPrivate(modifiers))
            attributes |= 1;
        if (Modifier.isProtected(modifiers))
            attributes |= 4;
        if (Modifier.isStatic(modifiers))
            attributes |= 0x10;
        return attributes;
    }

    @Override
    public RuntimeType getFieldType() {
        return TypeHelper.toRuntimeType(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // An instance field needs a target, so this check raises TargetException2 before
        // reflection is touched; a static field accepts a null obj.
        if (!Modifier.isStatic(field.getModifiers()) && obj == null)
            throw new TargetException2("The field is non-static and obj is null");
        try {
            return field.get(obj);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException3("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new AccessDeniedException("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValueWithBinder(Object obj, Object value, int invokeAttr, Binder binder, CultureInfo2 culture) {
        // There is no static or null check here. Field.set rejects a wrong target or a value of an
        // incompatible type with IllegalArgumentException, which is rethrown as
        // ArgumentException3.
        try {
            field.set(obj, value);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException3("");
        } catch (IllegalAccessException e) {
            throw new AccessDeniedException("The caller does not have permission to access this field");
        }
    }

    @Override
    public CustomAttributeProvider getModule() {
        return null;
    }

    @Override
    public RuntimeType getReflectedType() {
        return TypeHelper.toRuntimeType(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public RuntimeType getDeclaringType() {
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        // attributeType must resolve, through its root type, to a MemberFlags; any other
        // RuntimeType is refused with ArgumentException3.
        MemberFlags memberFlags = TypeHelper.asType(attributeType.getRootType(), MemberFlags.class);
        if (memberFlags == null)
            throw new ArgumentException3("Argument must be a Type", "attributeType");
        return CustomAttributes.hasFieldAttributes(this, memberFlags);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return CustomAttributes.getFieldAttributes(this, TypeHelper.toRuntimeType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        MemberFlags memberFlags = TypeHelper.asType(attributeType.getRootType(), MemberFlags.class);
        if (memberFlags == null)
            throw new ArgumentException3("Type must be a type provided by the runtime.", "attributeType");
        return CustomAttributes.getFieldAttributes(this, memberFlags);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Returns the Java annotations of the wrapped field, separate from the attribute lookups
        // above, which go through CustomAttributes.
        return field.getAnnotations();
    }
}
