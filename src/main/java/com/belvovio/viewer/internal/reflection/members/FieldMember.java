/*
 * Adapts one java.lang.reflect.Field to the FieldInfo member model, so callers read its type,
 * declaring type, name, annotations and value through TypeHelper-backed TypeInfo2 objects. The
 * constructor folds the Java modifiers into a bit mask once, and getModifiers then returns that
 * stored value. Reads and writes go straight to the wrapped Field, and Java reflection failures
 * are rethrown as the platform's ArgumentException2 and MemberAccessException types. Attribute
 * queries first coerce the requested type's runtime type to a MemberInfo and then ask
 * AnnotationCollector.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.MemberAccessException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.TargetException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldMember extends FieldInfo {

    private final Field field;  //original java field
    /**
     * Position supplied by the creator, stored and returned unchanged by getIndex.
     */
    private final int index;
    private int modifiers;

    public FieldMember(Field field, int index) {
        this.field = field;
        this.index = index;
        this.modifiers = computeModifiers();
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public int getModifiers() {
        return modifiers;
    }

    /**
     * Builds the mask by OR-ing a fixed bit pattern for each of public, private, protected and
     * static, while other Java modifiers such as final add nothing. For a public static field the
     * result is 6 | 0x10 = 0x16.
     */
    private int computeModifiers() {
        int modifier = field.getModifiers();
        int mask = 0;

        if (Modifier.isPublic(modifier)) {
            mask |= 6;
        }

        if (Modifier.isPrivate(modifier)) {
            mask |= 1;
        }

        if (Modifier.isProtected(modifier)) {
            mask |= 4;
        }

        if (Modifier.isStatic(modifier)) {
            mask |= 0x10;
        }

        return mask;
    }

    @Override
    public TypeInfo2 getType() {
        // Each call asks TypeHelper for the TypeInfo2 of the field's Java type, and nothing is
        // cached here.
        return TypeHelper.getTypeInfo(field.getType());
    }


    @Override
    public Object getValue(Object obj) {

        // Throws TargetException when obj is null and isFinal() reports false; every other
        // combination goes on to the reflective read.
        if (!isFinal() && obj == null) {
            throw new TargetException("The field is non-static and obj is null");
        }
        try {
            if (field.isAccessible()) {
                return field.get(obj);
            }
            // When the field is not already accessible, access is switched on for this one read
            // only, and the finally block switches it back even if get throws.
            field.setAccessible(true); //temporary allow access to private fields
            try {
                return field.get(obj);
            } finally {
                field.setAccessible(false);
            }
        } catch (IllegalArgumentException ex) {
            // Type and access failures from Field.get are rethrown as platform exceptions, and the
            // original Java exception is not attached.
            throw new ArgumentException2("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException ex) {
            throw new MemberAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValueInternal(Object obj, Object value, int invokeAttr, CallBinder binder, CultureData culture) {
        try {
            // Writes directly without changing accessibility, so a field the caller cannot reach
            // ends in MemberAccessException.
            field.set(obj, value);
        } catch (IllegalArgumentException ex) {
            throw new ArgumentException2("");
        } catch (IllegalAccessException ex) {
            throw new MemberAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public TypeInfo2 getDeclaredType() {
        return TypeHelper.getTypeInfo(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public TypeInfo2 getOwnerType() {
        // Null for fields here; getDeclaredType supplies the class that declares the field.
        return null;
    }

    @Override
    public boolean matchesType(TypeInfo2 attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");

        // Coercion yields null when the runtime type of attributeType is not a MemberInfo, and
        // that case is reported as ArgumentException2 before AnnotationCollector is asked.
        MemberInfo attributeClass = TypeHelper.coerce(attributeType.getRuntimeType(), MemberInfo.class);

        if (attributeClass == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }

        return AnnotationCollector.hasFieldAnnotations(this, attributeClass);
    }

    @Override
    public Object[] getCustomAttributes(TypeInfo2 attributeType, boolean inheritHierarchy) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");

        MemberInfo attributeClass = TypeHelper.coerce(attributeType.getRuntimeType(), MemberInfo.class);

        if (attributeClass == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationCollector.getFieldAnnotations(this, attributeClass);
    }

    @Override
    public Annotation[] getAnnotations() {
        return field.getAnnotations();
    }
}
