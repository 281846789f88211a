/*
 * Abstract property description. Subclasses supply the get and set accessors, attribute bits,
 * property type, parameters and value access. This class adds no-argument accessor shortcuts, the
 * special-name test on bit 0x200, and the Property member kind. The short getValue and setValue
 * overloads, the no-argument getValue and getDefaultValue all throw NotSupportedException4 in this
 * base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

/**
 * Описание свойства
 */
public abstract class PropertyInfo extends MemberInfo {
    protected PropertyInfo() {

    }

//----------------------------------------------------------------------------------------------------------------------------------------------------

    public MethodBaseInfo[] getIndexParameters() {
        // Returns the accessor methods from getAccessors(false), not ParameterInfo objects.
        return getAccessors(false);
    }

    public MethodBaseInfo getGetMethod() {
        // Passes false, so only the public getter is requested. Use getGetMethod(true) to include
        // a non-public one.
        return getGetMethod(false);
    }

    public abstract MethodBaseInfo getGetMethod(boolean nonPublic);

    public MethodBaseInfo getSetMethod() {
        return getSetMethod(false);
    }

    public abstract MethodBaseInfo getSetMethod(boolean nonPublic);

    public abstract int getAttributes();

    public abstract boolean canRead();

    public abstract boolean canWrite();

    public abstract RuntimeType getPropertyType();

    public abstract ParameterInfo[] getParameters();

    public Object getValue(Object object, Object[] index) {
        throw new NotSupportedException4();
    }

    public abstract Object getValue(Object object, int invokeAttr, Binder binder, Object[] index,
                                    CultureInfo2 culture);

    public abstract void setValue(Object object, Object value, int invokeAttr, Binder binder,
                                  Object[] index, CultureInfo2 culture);

    public abstract MethodBaseInfo[] getAccessors(boolean nonPublic);

    public boolean isSpecialName() {
        // 0x200 - признак специального имени свойства
        return (getAttributes() & 0x200) != 0;
    }

    public void setValue(Object object, Object value, Object[] index) {
        throw new NotSupportedException4();
    }

    /**
     * Variant that makes the setter call through a caller-supplied MethodBase.Invoker.
     */
    public abstract void setValue(MethodBase.Invoker invoker, Object object, Object value, int invokeAttr, Binder binder,
                                  Object[] index, CultureInfo2 culture);

    /**
     * Shared factory, so each unsupported operation here throws the same exception type.
     */
    static NotSupportedException4 createNotSupportedException() {
        return new NotSupportedException4();
    }

    public Object getValue() {
        throw createNotSupportedException();
    }

    public Object getDefaultValue() {
        throw createNotSupportedException();
    }

    @Override
    public int getMemberType() {
        // Returns MemberTypes.Property, which is 16.
        return MemberTypes.Property;
    }
}
