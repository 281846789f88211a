/*
 * Abstract description of a method. Subclasses supply the attribute bits, virtual and final flags,
 * return type, parameters, declared, super and base methods, and the internal invoke and set
 * paths. The no-argument lookups forward with nonPublic false, isSpecialName reads one bit of
 * getAttributes, and invoke, setValue, getValue and getRawValue throw NotImplementedException
 * here.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

public abstract class MethodBase2 extends MemberInfo {
    public abstract int getAttributes();

    public abstract boolean isVirtual();

    public abstract boolean isFinal();

    public boolean isSpecialName() {
        // 0x200 is 512, MethodAttributes2.SpecialName; for example attributes 0x1200 give true and
        // 0x1000 give false.
        return (getAttributes() & 0x200) != 0;
    }

    @Override
    public int getMemberType() {
        return 16;
    }

    public abstract RuntimeType getReturnType();

    protected MethodBase2() {
    }

    public MethodInfo[] getDeclaredMethods() {
        return getDeclaredMethods(false);
    }

    public abstract MethodInfo[] getDeclaredMethods(boolean nonPublic);

    public MethodInfo getSuperMethod() {
        return getSuperMethod(false);
    }

    public abstract MethodInfo getSuperMethod(boolean nonPublic);

    public MethodInfo getBaseMethod() {
        return getBaseMethod(false);
    }

    public abstract MethodInfo getBaseMethod(boolean nonPublic);

    public abstract ParameterInfo[] getParameters();

    public Object invoke(Object obj, Object[] args) {
        throw new NotImplementedException();
    }

    public abstract Object invokeInternal(Object obj, int invokeAttr, Binder binder, Object[] args, InvokeContext invokeContext);

    public abstract void setValueInternal(Object obj, Object value, int invokeAttr, Binder binder, Object[] args, InvokeContext invokeContext);

    public abstract void invokeWith(MethodBase.Invoker invoker, Object obj, Object value, int invokeAttr, Binder binder, Object[] args, InvokeContext invokeContext);

    public void setValue(Object obj, Object value, Object[] args) {
        throw new NotImplementedException();
    }

    /**
     * Package-level factory; getValue and getRawValue throw a fresh instance from it on each call.
     */
    static NotImplementedException createNotImplementedException() {
        return new NotImplementedException();
    }

    public Object getValue() {
        throw createNotImplementedException();
    }

    public Object getRawValue() {
        throw createNotImplementedException();
    }
}
