/*
 * Abstract base for properties; subclasses supply the type, the index parameters and the
 * accessors. Modifiers are always 16, and getGetter and getSetter request accessors with nonPublic
 * set to false.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;

public abstract class PropertyMember extends Member {
    @Override
    public int getModifiers() {
        return 16;
    }

    public abstract Type2 getType();

    protected PropertyMember() {}

    public ExecutableWrapper getGetter() {
        return getGetterMethod(false);
    }

    public abstract ExecutableWrapper getGetterMethod(boolean nonPublic);

    public abstract ParameterInfo[] getIndexParameters();

    public ExecutableWrapper getSetter() {
        return getSetterMethod(false);
    }

    public abstract ExecutableWrapper getSetterMethod(boolean nonPublic);
}
