package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CachedField;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.reflect.Field;

/**
 * Provides access to field metadata.
 */
public abstract class FieldBase extends MemberBase {
    /**
     * Gets the field modifier flags.
     *
     * @return the field modifier flags.
     */
    public abstract int getModifiers();

    /**
     * Protected constructor.
     */
    protected FieldBase() {
    }

    /**
     * Returns the underlying reflection field.
     *
     * @return the field.
     */
    abstract public Field getField();

    /**
     * Gets the type of the field.
     *
     * @return the field type.
     */
    abstract public TypeDescriptor getType();

    /**
     * Returns the value of a field supported by a given object.
     *
     * @param obj the object whose field value will be returned.
     * @return the field value.
     */
    abstract public Object getValue(Object obj);

    /**
     * Sets the value of the field on the given object, using the default
     * binder and no culture.
     *
     * @param obj   the object whose field value will be set.
     * @param value the field value to be set on the provided object.
     */
    public void setValue(Object obj, Object value) {
        // Falls back to no invocation flags, the binder from TypeDescriptor.getDefaultBinder() and
        // no culture.
        setValue(obj, value, 0, TypeDescriptor.getDefaultBinder(), null);
    }

    /**
     * When overridden in a derived class, assigns the given value to the field
     * supported by the given object.
     *
     * @param obj         the object whose field value will be set.
     * @param value       the field value to be set on the provided object.
     * @param invokeAttr  the invocation flags.
     * @param binder      the binder defining the conversion.
     * @param culture     the culture used by the binder.
     */
    abstract public void setValue(Object obj, Object value, int invokeAttr, MemberBinder binder, Binder culture);

    /**
     * {@inheritDoc}
     *
     * @return the field member kind.
     */
    @Override
    public int getMemberKind() {
        // 4 is the Field flag in MemberTypes.
        return 4;
    }

    /**
     * Indicates that the field has a static modifier.
     *
     * @return {@code true} if the field has a static modifier; otherwise,
     * {@code false}.
     */
    public boolean isStatic() {
        // Bit 0x10 is set by FieldInfo.computeModifiers when the Java field is static.
        return (getModifiers() & 0x10) != 0;
    }

    /**
     * Indicates whether the 0x20 modifier flag is set on the field.
     *
     * @return {@code true} if the flag is set; otherwise, {@code false}.
     */
    public boolean isTypeInfo() {
        return (getModifiers() & 0x20) != 0;
    }

    /**
     * Indicates that the field is public.
     *
     * @return {@code true} if the field is public; otherwise, {@code false}.
     */
    public boolean isPublic() {
        // The low three bits hold an access level, where public is 6, protected 4 and private 1.
        // For example, public static gives 0x16 & 7 = 6, which is true, while protected gives 4,
        // which is false.
        return (getModifiers() &
                7) == 6;
    }

    /**
     * Indicates whether the field has the {@link CachedField} marker attribute.
     *
     * @return {@code true} if the field has the marker attribute; otherwise,
     * {@code false}.
     */
    public boolean hasMarkerAttribute() {
        // The search does not look at inherited attributes. Any match at all makes this true.
        return findAttributes(TypeHelper.typeOf(CachedField.class), false).length != 0;
    }
}
