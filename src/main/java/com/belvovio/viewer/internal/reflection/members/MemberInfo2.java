/*
 * Root of the reflected-member hierarchy: each subclass reports a kind code, its declaring and
 * owner types, its name, and its attribute and annotation lookups. The kind codes returned by
 * EventInfo, FieldInfo, MethodInfo and PropertyInfo (2, 4, 8 and 16) equal the matching flags
 * defined in MemberKindRegistry.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;

/**
 * Base of the reflected members.
 */
@CalendarMarker
public abstract class MemberInfo2 {
    protected MemberInfo2() {
    }

    public abstract int getKind();

    public abstract TypeInfo2 getDeclaredType();

    public abstract TypeInfo2 getOwnerType();

    public abstract String getName();

    public abstract boolean matchesType(TypeInfo2 type, boolean inherited);

    public abstract Object[] getCustomAttributes(TypeInfo2 type, boolean b);

    /**
     * Annotations of the member.
     */
    public abstract java.lang.annotation.Annotation[] getAnnotations();
}
