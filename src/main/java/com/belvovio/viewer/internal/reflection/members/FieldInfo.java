/*
 * Abstract base for reflected fields, reporting kind code 4, the Field flag. Subclasses supply the
 * Java field, its type, its modifiers and the raw get and set. This class builds the modifier
 * tests on getModifiers, routes setValue through setValueInternal with the default binder, and
 * answers hasAttribute through getCustomAttributes.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.ported.dotnet.runtime.system.arrays.AttributeMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.lang.reflect.Field;

public abstract class FieldInfo extends MemberInfo2 {
    protected FieldInfo() {
    }

    @Override
    public int getKind() {
        return 4;
    }

    public abstract Field getField();

    public abstract TypeInfo2 getType();

    public boolean isFinal() {
        return (getModifiers() & 0x10) != 0;
    }

    public boolean isProtectedAccess() {
        // True only when the low three modifier bits equal exactly 6: modifiers 0x16 give true,
        // while 0x14 or 0x17 give false.
        return (getModifiers() & 7) == 6;
    }

    public boolean hasAttribute() {
        // Any custom attribute returned for the AttributeMarker type counts; an empty array means
        // false.
        return getCustomAttributes(TypeHelper.getTypeInfo(AttributeMarker.class), false).length != 0;
    }

    public abstract int getModifiers();

    public abstract Object getValue(Object instance);

    public void setValue(Object obj, Object value) {
        // Uses invokeAttr 0, the binder from TypeInfo2.getDefaultBinder() and no culture.
        setValueInternal(obj, value, 0, TypeInfo2.getDefaultBinder(), null);
    }

    public abstract void setValueInternal(Object obj, Object value, int invokeAttr, CallBinder binder, CultureData ci);

}
