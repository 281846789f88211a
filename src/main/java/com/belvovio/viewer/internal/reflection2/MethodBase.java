/*
 * Provides the abstract base for invocable members: subclasses supply parameters, the attribute
 * word and the actual invocation. This class derives access and modifier predicates from
 * MethodAttributes. Plain invoke reaches invokeInternal with default options, while invokeWith
 * lets a caller supply an Invoker that performs the reflective call. Generic queries default to
 * false or NotSupportedException.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.calendars2.InvokeContext;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public abstract class MethodBase extends MemberInfo {

    /**
     * Package-level alias that returns whatever the subclass's getParameters returns.
     */
    ParameterInfo[] getParameterArray() {
        return getParameters();
    }

    public abstract ParameterInfo[] getParameters();

    abstract Type[] getParameterTypes();

    abstract Type getReturnType();


    /**
     * Calls invokeInternal with no invoke flags, a null binder and a null context, so
     * implementations must accept null for both.
     */
    public Object invoke(Object obj, Object[] parameters) {
        return invokeInternal(obj, 0, null, parameters, null);
    }

    public abstract Object invokeInternal(Object obj, int invokeAttr, Binder binder,
                                          Object[] parameters, InvokeContext culture);

    public abstract Object invokeWith(Invoker invoker, Object obj, int invokeAttr, Binder binder,
                                      Object[] parameters, InvokeContext culture);

    protected MethodBase() {
    }

    public abstract int getAttributes();

    public int getCallingConvention() {
        return 1;
    }

    /**
     * The masked value is compared whole, because 0x0005 (FamORAssem) also contains bit 0x0001 but
     * must not count as Private.
     */
    public boolean isPublic() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) ==
                MethodAttributes.Public;
    }

    public boolean isPrivate() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) ==
                MethodAttributes.Private;
    }

    public boolean isFamily() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) ==
                MethodAttributes.Family;
    }

    public boolean isAssembly() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) ==
                MethodAttributes.Assembly;
    }

    public boolean isFamilyAndAssembly() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) ==
                MethodAttributes.FamANDAssem;
    }


    public boolean isFamilyOrAssembly() {
        return (getAttributes() & MethodAttributes.MemberAccessMask) ==
                MethodAttributes.FamORAssem;
    }

    public boolean isStatic() {
        return (getAttributes() & MethodAttributes.Static) != 0;
    }

    public boolean isFinal() {
        return (getAttributes() & MethodAttributes.Final) != 0;
    }

    public boolean isVirtual() {
        return (getAttributes() & MethodAttributes.Virtual) != 0;
    }

    public boolean isHideBySig() {
        return (getAttributes() & MethodAttributes.HideBySig) != 0;
    }

    public boolean isAbstract() {
        return (getAttributes() & MethodAttributes.Abstract) != 0;
    }

    public boolean isSpecialName() {
        return (getAttributes() & MethodAttributes.SpecialName) != 0;
    }

    public boolean isConstructor() {
        // Both conditions are needed: the RTSpecialName bit alone does not mark a constructor
        // unless the name also equals ConstructorInfo.CONSTRUCTOR_NAME.
        if ((getAttributes() & MethodAttributes.RTSpecialName) != 0 && ConstructorInfo.CONSTRUCTOR_NAME.equals(getName55())) {
            return true;
        }
        return false;
    }

    public RuntimeType[] getGenericArguments() {
        throw new NotSupportedException();
    }

    public boolean isGenericMethod() {
        return false;
    }

    public boolean isGenericMethodDefinition() {
        return false;
    }

    public boolean containsGenericParameters() {
        return false;
    }

    public MethodBody getMethodBody() {
        throw new NotSupportedException();
    }

    /**
     * Callback that performs the reflective call on a java.lang.reflect.Method for invokeWith. It
     * may throw any checked exception, and invokeWith, which declares none, must handle it.
     */
    public interface Invoker {
        Object invoke(Method method, Object obj, Object[] parameters) throws Exception;
    }
}
