/*
 * An abstract constructor member that reports member kind 1. Its convenience invoke passes the
 * arguments to the subclass's invokeWith with mode 0 and null for both binders. Subclasses also
 * expose the underlying Java constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

public abstract class ConstructorMember extends ExecutableBase {
    protected ConstructorMember() {
    }

    @Override
    public int getMemberKind() {
        return 1;
    }

    @Override
    public TypeDescriptor getReflectedType() {
        // Always throws, so callers of a constructor member cannot get a reflected type here.
        throw new NotImplementedException2();
    }

    public Object invoke(Object[] o) {
        return invokeWith(0, null, o, null);
    }

    public abstract java.lang.reflect.Constructor getConstructor();

    public abstract Object invokeWith(int ma, MemberBinder b,
            Object[] o, Binder cu);

    public static String ctorName = ".ctor";
    public static String cctorName = ".cctor";
}
