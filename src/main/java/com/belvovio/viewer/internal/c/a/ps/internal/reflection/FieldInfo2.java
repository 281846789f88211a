/*
 * Wraps a java.lang.reflect.Field as a field descriptor. The constructor computes attribute flags
 * from the Java modifiers and caches them, so getModifiers does no reflection work. Reads and
 * writes go straight to Field.get and Field.set, and the reflection exceptions are rethrown as the
 * library's own argument and access exceptions. Type and declaring type are converted through
 * TypeHelper. Attribute queries check the requested type and then delegate to ReflectionHelper.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.reflection;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.FieldAccessException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Reflection.TargetException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.interop.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldInfo2 extends FieldInfo {

    /**
     * The wrapped reflection field; name, type, value and annotation calls all read from it.
     */
    private final Field field;
    /**
     * Supplied by the caller and only handed back by getPosition.
     */
    private final int position;
    private int modifiers;

    public FieldInfo2(Field field, int position) {
        this.field = field;
        this.position = position;
        // Computed once here from the field's fixed Java modifiers.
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
    public int getModifiers() {
        return modifiers;
    }

    // maps the Java modifiers of the field to attribute flags
    private int computeModifiers() {
        // Each Java modifier adds its own bits. A public static field gives 6 | 0x10 = 0x16, a
        // private field gives 1, and a package-private, non-static field gives 0 because no check
        // matches.
        int modFlags = field.getModifiers();
        int flags = 0;
        if (Modifier.isPublic(modFlags))
            flags |= 6;
        if (Modifier.isPrivate(modFlags))
            flags |= 1;
        if (Modifier.isProtected(modFlags))
            flags |= 4;
        if (Modifier.isStatic(modFlags))
            flags |= 0x10;
        return flags;
    }

    @Override
    public ClrType getType() {
        return TypeHelper.getClrType(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // A null target is allowed only for static fields; for instance fields it is rejected
        // before Field.get is reached.
        if (!isStatic() && obj == null)
            throw new TargetException("The field is non-static and obj is null");
        try {
            // Field.get throws IllegalArgumentException when obj is not an instance of the
            // declaring class, and IllegalAccessException when the access check fails.
            return field.get(obj);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, ParseException2 binder, CultureInfo2 culture) {
        // invokeAttr, binder and culture are not used; value goes to Field.set unchanged.
        // Field.set unboxes values for primitive fields and throws IllegalArgumentException on a
        // type mismatch. Unlike getValue, there is no null-target check here.
        try {
            field.set(obj, value);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException("");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public AlphaSpec getRequiredCustomModifiers() {
        return null;
    }

    @Override
    public ClrType getDeclaringType() {
        return TypeHelper.getClrType(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public ClrType getOptionalCustomModifiers() {
        return null;
    }

    @Override
    public boolean isDefined(ClrType attributeType, boolean inherit) {
        // The inherit flag is not passed on. ReflectionHelper receives only this descriptor and
        // the element type, cast to RuntimeType.
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        // tryCast yields null when the element type is not a RuntimeType, and the next check turns
        // that into an ArgumentException.
        RuntimeType t = TypeHelper.tryCast(attributeType.getElementType(), RuntimeType.class);
        if (t == null)
            throw new ArgumentException("Argument must be a Type", "attributeType");

        return ReflectionHelper.isDefined(this, t);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Uses the ClrType of Object as the attribute type filter; inherit is not forwarded.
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
    public Annotation[] getAnnotations() {
        // Annotations come directly from the Java field, not through ReflectionHelper.
        return field.getAnnotations();
    }
}
