/*
 * Abstract base for reflected members that declares attribute, value, parameter and invocation
 * accessors for subclasses to supply. Convenience overloads without a flag forward to their
 * abstract counterparts with false. The remaining concrete operations throw
 * NotImplementedException unless a subclass overrides them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;

/**
 * Abstract base of reflected members that expose accessors and values.
 */
public abstract class MemberInfoBase extends MemberInfo  {

    public abstract int getAttributes();


    public abstract boolean isStatic();

    public abstract boolean isVirtual();

    /**
     * Masks the subclass's attribute word; for example 0x206 yields true, while 0x1006 yields
     * false because bit 0x200 is clear.
     */
    public boolean isSpecialName() {
        // 0x200 is the SpecialName flag
        return (getAttributes() & 0x200) != 0;
    }

    @Override
    public int getPointerSize() {
        return 16;
    }

    public abstract TypeDescriptor getValueType();

    protected MemberInfoBase() {
    }

    public abstract MethodInfo[] getParameters(boolean extended);

    /**
     * Passes false for the flag, so subclasses implement only the one-argument form.
     */
    public MethodInfo[] getParameters() {
        return this.getParameters(false);
    }

    public abstract MethodInfo getReturnParameter(boolean extended);

    public MethodInfo getReturnParameter() {
        return this.getReturnParameter(false);
    }

    public abstract CustomAttributeData[] getCustomAttributes();


    public abstract MethodInfo getGenericReturnParameter(boolean inherit);

    public MethodInfo getGenericReturnParameter() {
        return this.getGenericReturnParameter(false);
    }

    /**
     * Throws by default; a subclass that supports this short invoke form has to override it.
     */
    public Object invoke(Object obj, Object[] parameters) {
        throw new NotImplementedException();
    }

    public abstract Object invoke(Object obj, int invokeAttr, Binder binder, Object[] parameters, CultureInfo3 culture);

    public abstract void setValue(Object obj, Object value, int invokeFlags, Binder binder, Object[] index, CultureInfo3 culture);

    public abstract void invokeWithContext(MethodAccessors.TypeContext typeContext, Object obj, Object value, int invokeFlags, Binder binder, Object[] index, CultureInfo3 culture);

    public void setValue(Object obj, Object value, Object[] index) {
        throw new NotImplementedException();
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw notImplemented() and
     * the compiler still sees that the method cannot complete normally.
     */
    static NotImplementedException notImplemented() {
        return new NotImplementedException();
    }

    public Object getRawValue() {
        throw notImplemented();
    }

    public Object getRawDefaultValue() {
        throw notImplemented();
    }
}
