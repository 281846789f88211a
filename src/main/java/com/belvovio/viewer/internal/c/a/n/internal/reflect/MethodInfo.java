/*
 * Wraps a Java Method for the reflection layer. Construction resolves a display name from the
 * AliasName and FlagName annotations. It then derives attribute flags from the modifiers and from
 * the name's accessor prefix, setting the getter, setter, adder and remover fields along the way.
 * Parameter and return descriptions are built lazily through ParameterInfo and cached.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.core.base.net.internal.interop.AliasName;
import com.belvovio.viewer.internal.flags.FlagName;
import com.belvovio.viewer.internal.flags.TypeCast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class MethodInfo extends ExecutableWrapper {
    /**
     * Set once during construction by parseAccessorKind from the name's prefix. The four prefixes
     * differ in their first letter, so at most one of these is true.
     */
    boolean getter;
    boolean setter;
    boolean adder;
    boolean remover = false;

    ParameterInfo[] parameters;
    ParameterInfo returnParameter;

    final Method method;
    private String name;
    final int index;
    final int flags;

    ExecutableWrapper overridden = null;

    MethodInfo(Method methodInfo, int index) {
        this.method = methodInfo;
        // The name must be set before computeFlags runs, because the accessor check reads it
        // through getName().
        this.name = resolveName();
        this.index = index;

        flags = computeFlags();
    }

    private String resolveName() {
        String name = method.getName();

        AliasName an = method.getAnnotation(AliasName.class);
        if (an != null) {
            String alias = an.value();
            // For example, a method named getSize with alias Size becomes get_Size, which then
            // matches the accessor prefixes.
            name = StringUtils.replace(name, alias, "_" + alias);
        }

        // Applied after the alias step, so it overrides everything past the first four characters
        // of the already aliased name.
        FlagName flagName = method.getAnnotation(FlagName.class);
        if (flagName != null) {
            String alias = flagName.value();
            // Keeps the four-character prefix and swaps in the rest, so get_Old with value New
            // becomes get_New.
            name = StringUtils.substring(name, 0, 4) + alias;
        }

        return name;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    Type[] getParameterTypes() {
        return method.getGenericParameterTypes();
    }

    @Override
    Type getReturnType() {
        return method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] loadParameters() {
        ensureParameters();
        return parameters;
    }

    @Override
    public ParameterInfo[] copyParameters() {
        ensureParameters();
        if (parameters.length == 0) {
            return parameters;
        }

        ParameterInfo[] copy = new ParameterInfo[parameters.length];
        SystemArray.copyRange(SystemArray.wrapVector(parameters), 0, SystemArray.wrapVector(copy), 0, parameters.length);
        return copy;
    }

    ParameterInfo[] ensureParameters() {
        if (parameters == null) {
            parameters = ParameterInfo.createParameters(this, this);
        }

        return parameters;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    // attribute bits derived from the Java modifiers and the accessor name prefix
    private int computeFlags() {
        // A public static final method named get_X gets 6 | 0x10 | 0x800 | 0x20 = 0x836.
        int flags = 0;
        int modifiers = method.getModifiers();

        if (Modifier.isPublic(modifiers))
            flags |= 6;

        if (Modifier.isPrivate(modifiers))
            flags |= 1;

        if (Modifier.isProtected(modifiers))
            flags |= 4;

        if (Modifier.isStatic(modifiers))
            flags |= 0x10;

        // Besides returning its result, this call fills in the four accessor fields, so those
        // fields are valid only after construction.
        if (parseAccessorKind())
            flags |= 0x800;

        if (Modifier.isFinal(modifiers))
            flags |= 0x20;

        if (Modifier.isAbstract(modifiers))
            flags |= 0x400;

        return flags;
    }

    private boolean parseAccessorKind() {
        String name = getName();
        // Shorter names, such as a bare get_, are never treated as accessors and leave all four
        // fields false.
        if (name.length() < 5)
            return false;

        getter = StringUtils.startsWith(name, "get_");
        setter = StringUtils.startsWith(name, "set_");
        adder = StringUtils.startsWith(name, "add_");
        remover= StringUtils.startsWith(name, "remove_");

        return getter || setter || adder || remover;
    }

    @Override
    public Type2 getDeclaringType() {
        return TypeCast.forClass(method.getDeclaringClass());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Type2 getInterfaceType() {
        return null;
    }

    @Override
    public Type2 getType() {
        // The method's type is the type of its return parameter, which is created on first use.
        return getReturnParameter().getType();
    }

    @Override
    public ParameterInfo getReturnParameter() {
        ensureReturnParameter();
        return returnParameter;
    }

    ParameterInfo ensureReturnParameter() {
        if (returnParameter == null) {
            returnParameter = ParameterInfo.createReturn(this, this);
        }

        return returnParameter;
    }

    @Override
    public int getToken() {
        return super.getToken();
    }
}
