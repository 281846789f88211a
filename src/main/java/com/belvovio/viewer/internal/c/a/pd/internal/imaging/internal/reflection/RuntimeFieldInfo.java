/*
 * Wraps a java.lang.reflect.Field as a reflected field, turning its Java modifiers into attribute
 * flags once at construction. Value reads and writes go straight to the Field, and Java's
 * reflection exceptions are translated into this library's ArgumentException and
 * FieldAccessException. Reads of instance fields also reject a null target first. Type, name,
 * declaring class and annotations are taken from the wrapped field, and attribute queries go
 * through CustomAttributeHelper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FieldAccessException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class RuntimeFieldInfo extends FieldBase {
    private final Field field;
    private final int slot;
    /**
     * Set once in the constructor from the field's modifiers.
     */
    private int attributes;

    public RuntimeFieldInfo(Field field, int slot) {
        this.field = field;
        this.slot = slot;
        // Runs after field is assigned, since computeAttributes reads its modifiers.
        this.attributes = computeAttributes();
    }

    public int getSlot() {
        return slot;
    }

    @Override
    public Field getUnderlyingField() {
        return field;
    }

    @Override
    public int getAttributes() {
        return attributes;
    }

    private int computeAttributes() {
        int modifiers = field.getModifiers();
        // Examples: a public static field gives 6 | 0x10 = 0x16, a private instance field gives 1,
        // and a non-static field with no access modifier gives 0.
        int result = 0;
        if (Modifier.isPublic(modifiers)) {
            // Public sets bits 2 and 4, so it overlaps the family value 4 that protected sets.
            result |=  6; // public
        }
        if (Modifier.isPrivate(modifiers)) {
            result |=  1; // private
        }
        if (Modifier.isProtected(modifiers)) {
            result |=  4; // family
        }
        if (Modifier.isStatic(modifiers)) {
            result |=  0x10; // static
        }
        return result;
    }

    @Override
    public TypeDescriptor getFieldType() {
        return TypeHelper.toTypeDescriptor(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // Static fields ignore obj, so only instance fields need a target; checking here turns a
        // null target into TargetException instead of Field.get's NullPointerException.
        if (!isStatic()) {
            if (obj == null) {
                throw new TargetException("The field is non-static and obj is null");
            }
        }
        try {
            // Field.get raises IllegalArgumentException when obj is not an instance of the
            // declaring class and IllegalAccessException when the field is not accessible;
            // setAccessible is not called here.
            return field.get(obj);
        } catch (IllegalArgumentException ignore) {
            throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException ignore) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, Binder binder, CultureInfo3 culture) {
        try {
            // Field.set also raises IllegalAccessException for a final field here, which surfaces
            // as FieldAccessException; invokeAttr, binder and culture are not consulted.
            field.set(obj, value);
        } catch (IllegalArgumentException ignore) {
            throw new ArgumentException("");
        } catch (IllegalAccessException ignore) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public ModuleInfo getReflectedType() {
        return null;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        return TypeHelper.toTypeDescriptor(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public TypeDescriptor getReturnType() {
        return null;
    }

    @Override
    public boolean isDefined(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        // Only a canonical RuntimeType is accepted; other descriptors raise ArgumentException.
        final RuntimeType runtimeType = TypeHelper.castTo(attributeType.getCanonicalType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        return CustomAttributeHelper.isDefined(this, runtimeType);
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
        final RuntimeType runtimeType = TypeHelper.castTo(attributeType.getCanonicalType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return CustomAttributeHelper.getCustomAttributes(this, runtimeType);
    }

    @Override
    public Annotation[] getAnnotations() {
        return field.getAnnotations();
    }
}
