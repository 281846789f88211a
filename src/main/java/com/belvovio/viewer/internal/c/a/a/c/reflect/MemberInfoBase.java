/*
 * Declares, with no state or logic, the abstract contract for a reflected member: its declaring
 * and reflected types, a numeric member type, a name, attribute lookup keyed by a SystemType with
 * an inherit flag, and its Java annotations.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.lang.annotation.Annotation;

@ArrayMarker
public abstract class MemberInfoBase {
    protected MemberInfoBase() {
    }

    public abstract SystemType getDeclaringType();

    /**
     * Values follow the flags registered in MemberTypes, for example 1 for Constructor as
     * ConstructorMember returns.
     */
    public abstract int getMemberType();

    public abstract String getName();

    public abstract SystemType getReflectedType();

    public abstract boolean isDefined(SystemType attributeType, boolean inherit);

    public abstract Object[] getCustomAttributes(SystemType attributeType, boolean inherit);

    public abstract Annotation[] getAnnotations();
}
