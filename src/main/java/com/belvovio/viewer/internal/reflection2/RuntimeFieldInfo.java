/*
 * Adapts a java.lang.reflect.Field to the FieldInfo model. The attribute bits are computed once
 * from the Java modifiers at construction. Reads and writes go straight to Field.get and
 * Field.set, with Java reflection exceptions turned into the runtime's ArgumentException and
 * FieldAccessException. Attribute queries go to AttributeCollector after the requested type is
 * validated, and annotations come from the Field itself.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.FieldAccessException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.Reflection.TargetException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class RuntimeFieldInfo extends FieldInfo {
    private final Field field;
    /**
     * Stored as given and only returned by getFieldIndex.
     */
    private final int fieldIndex;
    private int attributes;

    public RuntimeFieldInfo(Field field, int fieldIndex) {
        this.field = field;
        this.fieldIndex = fieldIndex;
        this.attributes = computeAttributes();
    }

    public int getFieldIndex() {
        return this.fieldIndex;
    }

    @Override
    public Field getUnderlyingField() {
        return this.field;
    }

    @Override
    public int getAttributes() {
        return this.attributes;
    }

    // Access and static bits derived from the Java modifiers
    private int computeAttributes() {
        // Worked values: public static gives 6 | 0x10 = 22, private instance 1, protected static
        // 20, package-private instance 0; unlike constructors, no 0x1000 bit is added.
        int modifiers = this.field.getModifiers();
        int ret = 0;
        if (Modifier.isPublic(modifiers)) {
            ret |= 6;
        }
        if (Modifier.isPrivate(modifiers)) {
            ret |= 1;
        }
        if (Modifier.isProtected(modifiers)) {
            ret |= 4;
        }
        if (Modifier.isStatic(modifiers)) {
            ret |= 0x10;
        }
        return ret;
    }

    @Override
    public RuntimeType getFieldType() {
        return TypeHelper.getRuntimeType(this.field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // Only instance fields need obj; for a static field Field.get ignores it, so null is
        // accepted.
        if (!isStatic() && obj == null) {
            throw new TargetException("The field is non-static and obj is null");
        }
        try {
            // No setAccessible call is made, so a field the caller can't reach raises
            // IllegalAccessException; primitive values come back boxed.
            return this.field.get(obj);
        } catch (IllegalArgumentException e) {
            // Field.get throws IllegalArgumentException when obj is not an instance of the field's
            // declaring class.
            throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValueWithBinder(Object obj, Object value, int invokeAttr, Binder binder, InvokeContext context) {
        // binder, invokeAttr and context take no part; obj and value go straight to Field.set,
        // which throws IllegalArgumentException for a wrong instance or for a value it cannot
        // unbox or widen.
        try {
            this.field.set(obj, value);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException("");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public MemberInfo2 getModule() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return TypeHelper.getRuntimeType(this.field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return this.field.getName();
    }

    @Override
    public RuntimeType getMemberClass() {
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        // Validates like getCustomAttributes, with a different message, then asks
        // AttributeCollector using the converted type.
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeClassType runtimeAttributeType = TypeHelper.getRuntimeTypeAs(attributeType.getUnderlyingClass(), RuntimeClassType.class);
        if (runtimeAttributeType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        return AttributeCollector.hasAttributes(this, runtimeAttributeType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AttributeCollector.getAttributes(this, TypeHelper.getRuntimeType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeClassType runtimeAttributeType = TypeHelper.getRuntimeTypeAs(attributeType.getUnderlyingClass(), RuntimeClassType.class);
        if (runtimeAttributeType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getAttributes(this, runtimeAttributeType);
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.field.getAnnotations();
    }
}
