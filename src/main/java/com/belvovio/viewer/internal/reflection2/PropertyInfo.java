/*
 * Describes a property through an attribute word and get, set and other accessors that subclasses
 * supply for a given nonPublic choice. The base class offers convenience forms that pass false for
 * nonPublic. It reports every property as readable and returns no accessors from getAccessors.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

public abstract class PropertyInfo extends MemberInfo {

    public abstract int getAttributes();

    public RuntimeType getPropertyType() {
        ParameterInfo[] parameters = getGetAccessor(true).getParameters();
        if (parameters.length > 0) {
            return parameters[0].getParameterType();
        }
        return null;
    }

    public boolean canRead() {
        return true;
    }

    public boolean isSpecialName() {
        return (getAttributes() & 0x200) != 0;
    }

    @Override
    public int getMemberType() {
        return MemberTypes.Event;
    }

    protected PropertyInfo() {
    }

    /**
     * Passes false, so whether a non-public getter comes back depends on the subclass's
     * getGetAccessor.
     */
    public MethodInfo getGetMethod() {
        return getGetAccessor(false);
    }

    public abstract MethodInfo getGetAccessor(boolean nonPublic);

    public MethodInfo getSetMethod() {
        return getSetAccessor(false);
    }

    public abstract MethodInfo getSetAccessor(boolean nonPublic);

    public MethodInfo getOtherMethod() {
        return getOtherAccessor(false);
    }

    public abstract MethodInfo getOtherAccessor(boolean nonPublic);

    public MethodInfo[] getAccessors(boolean nonPublic) {
        return new MethodInfo[0];
    }

    public MethodInfo[] getAllAccessors() {
        return getAccessors(false);
    }

}
