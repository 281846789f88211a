/*
 * Wraps one java.lang.reflect.Field, computes its modifier bit set once at construction and reads
 * or writes the field's value through reflection. Reflection failures are turned into the
 * library's argument and access exceptions. The field's type and declaring type become descriptors
 * through TypeHelper, and attribute queries check the requested type and then go to
 * AttributeHelper.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.InvalidTargetException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.FieldAccessException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldInfo extends FieldBase {

    public FieldInfo(Field field, int pos) {
        // field must be set before computeModifiers, which reads it.
        this.field = field;
        this.position = pos;
        modifiers = computeModifiers();
    }

    private final Field field;
    private final int position;
    private int modifiers;

    public int getPosition() { return position; }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public int getModifiers() {
        return modifiers;
    }

    private int computeModifiers() {
        // Uses the same access mapping as constructors (public 6, private 1, protected 4) and adds
        // 0x10 for static, the bit isStatic tests; a public static field yields 0x16.
        int mod = field.getModifiers();
        int result = 0;
        if (Modifier.isPublic(mod))
            result |= 6;
        if (Modifier.isPrivate(mod))
            result |= 1;
        if (Modifier.isProtected(mod))
            result |= 4;
        if (Modifier.isStatic(mod))
            result |= 0x10;
        return result;
    }

    @Override
    public TypeDescriptor getType() {
        return TypeHelper.typeOf(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // An instance field needs a target, so a null obj fails here; for a static field Field.get
        // ignores obj.
        if (!isStatic() && obj == null)
            throw new InvalidTargetException(
                    "The field is non-static and obj is null");
        try {
            // No setAccessible call is made, so reading a field the caller cannot access raises
            // IllegalAccessException, which is reported as FieldAccessException2.
            return field.get(obj);
        } catch (IllegalArgumentException ex) {
            throw new ArgumentException2(
                    "The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException ex) {
            throw new FieldAccessException2(
                    "The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, MemberBinder binder, Binder culture) {
        try {
            // Unlike getValue there is no target check: the value goes straight to Field.set, and
            // a value of the wrong type raises IllegalArgumentException, which is reported as
            // ArgumentException2.
            field.set(obj, value);
        } catch (IllegalArgumentException ex) {
            throw new ArgumentException2("");
        } catch (IllegalAccessException ex) {
            throw new FieldAccessException2(
                    "The caller does not have permission to access this field");
        }
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        return TypeHelper.typeOf(field.getDeclaringClass());
    }

    @Override
    public String getName20() {
        return field.getName();
    }

    @Override
    public TypeDescriptor getReflectedType() {
        return null;
    }

    @Override
    public boolean isAttributeDefined(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        // Only a descriptor whose definition is a RuntimeTypeInfo passes.
        RuntimeTypeInfo aCls = TypeHelper.tryCast(attributeType.getDefinition(), RuntimeTypeInfo.class);
        if (aCls == null)
            throw new ArgumentException2("Argument must be a Type",
                    "attributeType");

        return AttributeHelper.isDefined(this, (RuntimeTypeInfo) aCls);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AttributeHelper.getAttributes(this, TypeHelper.typeOf(Object.class));
    }

    @Override
    public Object[] findAttributes(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");
        RuntimeTypeInfo aCls = TypeHelper.tryCast(attributeType.getDefinition(), RuntimeTypeInfo.class);
        if (aCls == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.",
                    "attributeType");

        return AttributeHelper.getAttributes(this, aCls);
    }

    @Override
    public Annotation[] getAnnotations() {
        return field.getAnnotations();
    }
}
