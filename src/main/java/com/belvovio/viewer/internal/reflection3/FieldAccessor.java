/*
 * Base for field members. Subclasses supply the Java Field, its type, its modifiers and the get
 * and set logic. This class adds kind 4, a two-argument setValue that uses the default binder, and
 * flag tests on getModifiers.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.core.api.system.lang.common.CategoryList;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.lang.reflect.Field;

public abstract class FieldAccessor extends MemberDescriptor {
    public abstract int getModifiers();

    protected FieldAccessor() {
    }

    public abstract Field getField();

    public abstract ClrType getFieldType();

    public abstract Object getValue(Object obj);

    public void setValue(Object obj, Object value) {
        // Writes with attribute value 0, the default binder from ClrType and no culture.
        setValueInternal(obj, value, 0, ClrType.getDefaultBinder(), null);
    }

    public abstract void setValueInternal(Object obj, Object value, int invokeAttr, Binder binder, com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2 culture);

    @Override
    public int getKind() {
        // 4 is the Field flag registered in MemberTypes.
        return 4;
    }

    public boolean isInitOnly() {
        // True when bit 16 is set in getModifiers.
        return (this.getModifiers() & (int) (16)) != 0;
    }

    public boolean isLiteral() {
        // Only the lowest three bits are compared. Example: modifiers 0x16 give 6 and return true,
        // while 0x17 give 7 and return false.
        return (this.getModifiers() & (7)) == 6;
    }

    public boolean hasCustomAttribute() {
        // True when at least one CategoryList attribute is declared directly on the field, since
        // inherit is false.
        return this.getCustomAttributes(TypeUtil.typeOf(CategoryList.class), false).length != 0;
    }
}
