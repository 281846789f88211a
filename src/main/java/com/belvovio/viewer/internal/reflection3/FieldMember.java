/*
 * Wraps one java.lang.reflect.Field as a field member descriptor. The constructor stores the
 * binding flags its creator computed and derives attribute bits once from the Java modifiers, and
 * getModifiers returns those bits rather than the raw modifiers. Reads and writes go straight to
 * Field.get and Field.set, which turns the reflection exceptions into the project's own exception
 * types. Attribute queries first check that the requested type unwraps to a RuntimeType and then
 * delegate to AttributeCollector.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.platform.system.exceptions.AccessDeniedException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.NullTargetException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldMember extends FieldAccessor {
    private final Field field;
    /**
     * Binding flags as supplied by the creator and returned unchanged by getFlags; MemberLookup
     * builds them from visibility, inheritance and static-ness.
     */
    private final int flags;


    /**
     * Attribute bits derived from the Java modifiers, filled in once by the constructor.
     */
    private int modifiers;

    public FieldMember(Field field, int flags) {
        this.field = field;
        this.flags = flags;
        modifiers = computeModifiers();
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public int getModifiers() {
        return modifiers;
    }

    // 把 Java 修饰符转换为字段属性标志
    private int computeModifiers() {
        int modifiers = field.getModifiers();
        int r = 0;
        if (Modifier.isPublic(modifiers))
            r |= 6;
        if (Modifier.isPrivate(modifiers))
            r |= 1;
        if (Modifier.isProtected(modifiers))
            r |= 4;
        if (Modifier.isStatic(modifiers))
            r |= 0x10;
        return r;
    }

    @Override
    public ClrType getFieldType() {
        return TypeUtil.fromClass(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // A null target is rejected here only when isStatic reports false; static fields ignore
        // obj.
        if (isStatic() == false && obj == null)
            throw new NullTargetException("The field is non-static and obj is null");

        try {
            return field.get(obj);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException2("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new AccessDeniedException("The caller does not have permission to access this field");
        }
    }


    @Override
    public void setValueInternal(Object obj, Object val, int invokeAttr, Binder binder, CultureInfo2 culture) {
        // The write depends only on obj and val; Field.set also raises IllegalArgumentException
        // for a value of the wrong type.
        try {
            field.set(obj, val);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException2("");
        } catch (IllegalAccessException e) {
            throw new AccessDeniedException("The caller does not have permission to access this field");
        }
    }


    @Override
    public ClrType getDeclaringType() {
        return TypeUtil.fromClass(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public ClrType getBaseType() {
        return null;
    }

    @Override
    public boolean isDefined(ClrType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");
        // A null result from the cast means the type does not unwrap to a RuntimeType, and it is
        // reported as an ArgumentException2 naming attributeType.
        RuntimeType attrType = TypeUtil.cast(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (attrType == null)
            throw new ArgumentException2("Argument must be a Type", "attributeType");

        // The inherit argument is not passed on; only this member and attrType reach
        // AttributeCollector.
        return AttributeCollector.isDefined(this, attrType);
    }

    @Override
    public Object[] getCustomAttributes(ClrType attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");
        RuntimeType attrType = TypeUtil.cast(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (attrType == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");

        return AttributeCollector.getCustomAttributes(this, attrType);
    }

    @Override
    public Annotation[] getAnnotations() {
        return field.getAnnotations();
    }
}
