/*
 * Abstract event description built on MemberInfo. Subclasses supply the attribute bits and the
 * add, remove and raise accessors, and this class derives the rest from them. The handler type is
 * read from the first parameter of the add method, which is looked up with nonPublic set to true.
 * Each no-argument accessor getter forwards to its boolean overload with false. getOtherMethods
 * returns an empty array unless a subclass overrides it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

@SuppressWarnings("UnusedDeclaration")
public abstract class EventInfo extends MemberInfo {
    public abstract int getAttributes();

    /**
     * Тип обработчика берется из первого параметра метода добавления.
     */
    public RuntimeType getHandlerType() {
        // An add method with zero parameters gives a null handler type rather than an exception.
        ParameterInfo[] mArgs = getAddMethod(true).getParameters();
        return mArgs.length > 0 ? mArgs[0].getParameterType() : null;
    }

    public boolean isEventSupported() {
        return true;
    }

    public boolean isSpecialName() {
        // 0x200 - признак специального имени события
        return (getAttributes() & 0x200) != 0;
    }

    /**
     * Gets a {@link MemberTypes} value indicating that this member is an event.
     */
    @Override
    public int getMemberType() {
        return MemberTypes.Event;
    }

    protected EventInfo() {
    }

    public MethodBaseInfo getAddMethod() {
        return getAddMethod(false);
    }

    public abstract MethodBaseInfo getAddMethod(boolean nonPublic);

    public MethodBaseInfo getRemoveMethod() {
        return getRemoveMethod(false);
    }

    public abstract MethodBaseInfo getRemoveMethod(boolean nonPublic);

    public MethodBaseInfo getRaiseMethod() {
        return getRaiseMethod(false);
    }

    public abstract MethodBaseInfo getRaiseMethod(boolean nonPublic);

    public MethodBaseInfo[] getOtherMethods(boolean nonPublic) {
        // A new empty array is returned on each call, never null, so callers can iterate the
        // result without a null check.
        return new MethodBaseInfo[0];
    }

    public MethodBaseInfo[] getOtherMethods() {
        return getOtherMethods(false);
    }
}
