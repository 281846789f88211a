/*
 * An abstract chooser that picks one executable from candidates by parameter types, or one
 * property by return and parameter types.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

public abstract class MemberBinder {

    protected MemberBinder() {
    }

    public abstract ExecutableBase bindConstructor(int ma,
            ExecutableBase[] l, TypeDescriptor[] tp, Reserved[] m);

    public abstract PropertyBase bindMethod(int ma, PropertyBase[] l,
            TypeDescriptor rt, TypeDescriptor[] tp, Reserved[] m);

}
