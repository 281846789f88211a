/*
 * Wraps one java.lang.reflect.Field and exposes its name, type, declaring type, value and
 * annotations through the FieldInfo2 surface. The access flags passed to the constructor are
 * stored unchanged. getAttributes instead returns a separate bit set, derived once from the
 * field's Java modifiers. Reads and writes go straight to the Field, with Java reflection
 * exceptions turned into this library's exception types. Annotation queries are checked first and
 * then passed to AnnotationCollector.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.FieldAccessException2;
import com.belvovio.viewer.internal.exceptions.TargetException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldInfo extends FieldInfo2 {
    private final Field field;
    private final int flags;
    /**
     * Assigned only in the constructor, from computeModifierFlags.
     */
    private int modifierFlags;

    public FieldInfo(Field field, int flags) {
        this.field = field;
        this.flags = flags;
        this.modifierFlags = computeModifierFlags();
    }

    public int getAccessFlags() {
        return flags;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public int getAttributes() {
        return modifierFlags;
    }

    /**
     * Maps Java modifiers to a bit set: public adds 6, private 1, protected 4 and static 16, so
     * public and protected share the 4 bit. A public static field yields 6 | 16 = 22, a private
     * field 1, and a package-private instance field 0. Final and all other modifiers add nothing.
     */
    private int computeModifierFlags() {
        int fieldModifiers = field.getModifiers();
        int flags = 0;
        if (Modifier.isPublic(fieldModifiers)) {
            flags |= 6;
        }
        if (Modifier.isPrivate(fieldModifiers)) {
            flags |= 1;
        }
        if (Modifier.isProtected(fieldModifiers)) {
            flags |= 4;
        }
        if (Modifier.isStatic(fieldModifiers)) {
            flags |= 16;
        }
        return flags;
    }

    @Override
    public SystemType getFieldType() {
        return CharFactory.toSystemType(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        if (!isFinal() && obj == null) {
            throw new TargetException2("The field is non-static and obj is null");
        }
        try {
            // An already accessible field is read directly. Otherwise access is switched on for
            // this one read, and the finally block switches it off again even if get throws, so
            // the Field is left as it was found.
            if (field.isAccessible()) {
                return field.get(obj);
            }
            field.setAccessible(true);
            try {
                return field.get(obj);
            } finally {
                field.setAccessible(false);
            }
        } catch (IllegalArgumentException e) {
            throw new ArgumentException2("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException2("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValueInternal(Object obj, Object value, int flags, Binder binder, Culture culture) {
        try {
            field.set(obj, value);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException2("");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException2("The caller does not have permission to access this field");
        }
    }

    @Override
    public SystemType getDeclaringType() {
        return CharFactory.toSystemType(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public SystemType getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(SystemType attributeType, boolean inherit) {
        // Rejects a null type first. The type's canonical form must then convert to AccessFlags,
        // and a null result from that conversion is reported as ArgumentException2 naming
        // attributeType. Only after both checks does AnnotationCollector search this field.
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        }
        AccessFlags cls = CharFactory.castTo(attributeType.getCanonicalType(), AccessFlags.class);
        if (cls == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }
        return AnnotationCollector.hasFieldAnnotations(this, cls);
    }

    @Override
    public Object[] getCustomAttributes(SystemType attributeType, boolean inherit) {
        // Runs the same two checks as isDefined with a different message, then returns what
        // AnnotationCollector finds for this field.
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        }
        AccessFlags cls = CharFactory.castTo(attributeType.getCanonicalType(), AccessFlags.class);
        if (cls == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }
        return AnnotationCollector.getFieldAnnotations(this, cls);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Returns the Field's own annotations, without the type checks used by the two queries
        // above.
        return field.getAnnotations();
    }
}
