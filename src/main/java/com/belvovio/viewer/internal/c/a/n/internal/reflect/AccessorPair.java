/*
 * Models a property built from a getter and a setter MethodInfo, either of which may be null, plus
 * caller-supplied flags. The name, type, index parameters and declaring type come from the getter
 * when it exists, and otherwise from the setter.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;

import java.util.Arrays;

class AccessorPair extends PropertyMember {
    private final int flags;
    private MethodInfo getter;
    private MethodInfo setter;
    private String name;

    /**
     * At least one of getter and setter must be non-null, because the name is read from whichever
     * one is present, and the getter is preferred.
     */
    public AccessorPair(MethodInfo getter, MethodInfo setter, int flags) {
        this.getter = getter;
        this.setter = setter;
        this.flags = flags;

        // property name is the accessor name without its "get_"/"set_" prefix
        if (getter != null) {
            name = StringUtils.substringFrom(getter.getName(), 4);
        } else {
            name = StringUtils.substringFrom(setter.getName(), 4);
        }
    }

    public int getPropertyFlags() {
        return flags;
    }

    @Override
    public Type2 getType() {
        if (getter != null)
            return getter.getType();

        // Without a getter, the type is the setter's last parameter, which is the assigned value:
        // set_Item(int, String) gives String. A setter with no parameters falls back to its own
        // type.
        ParameterInfo[] ps = setter.copyParameters();
        if (ps.length > 0)
            return ps[ps.length - 1].getType();

        return setter.getType();
    }

    @Override
    public ExecutableWrapper getGetterMethod(boolean nonPublic) {
        return getter;
    }

    @Override
    public ParameterInfo[] getIndexParameters() {
        // Comes from the getter when there is one. Otherwise it comes from the setter, whose list
        // also holds its value parameter; that one is left out.
        if (getter != null)
            return getter.copyParameters();
        ParameterInfo[] ps = setter.copyParameters();
        // Math.max keeps the length at zero for a parameterless setter, and set_Item(int, String)
        // yields just [int].
        return Arrays.copyOf(ps, Math.max(0, ps.length - 1));
    }

    @Override
    public ExecutableWrapper getSetterMethod(boolean nonPublic) {
        return setter;
    }

    @Override
    public Type2 getDeclaringType() {
        return getter != null ? getter.getDeclaringType() : setter.getDeclaringType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Type2 getInterfaceType() {
        return null;
    }
}
