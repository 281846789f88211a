/*
 * Abstract field member that reports member type 4 and derives finality and public access from the
 * attribute bits its subclasses return. setValue routes through setValueInternal with no binding
 * flags, the default binder from SystemType and no culture.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.ported.dotnet.system.core.misc.LongHash;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.lang.reflect.Field;

public abstract class FieldInfo2 extends MemberInfoBase {

    public abstract Field getField();

    @Override
    public int getMemberType() {
        return 4;
    }

    public abstract SystemType getFieldType();

    public abstract int getAttributes();

    public boolean isFinal() {
        return ((getAttributes() & 0x10) != 0);
    }

    /**
     * Only the low three attribute bits are compared, and they must equal 6 exactly, so a field
     * with bits 7 reads as not public.
     */
    public boolean isPublic() {
        return ((getAttributes() & 7) == 6);
    }

    public abstract Object getValue(Object obj);

    public void setValue(Object obj, Object value) {
        setValueInternal(obj, value, 0, SystemType.getDefaultBinder(), null);
    }

    public abstract void setValueInternal(Object obj, Object value, int bindingFlags, Binder binder, Culture culture);

    /**
     * True when at least one non-inherited LongHash custom attribute is found.
     */
    public boolean hasAttributeOfType() {
        return (getCustomAttributes(CharFactory.toSystemType(LongHash.class), false).length != 0);
    }

    protected FieldInfo2() {
    }
}
