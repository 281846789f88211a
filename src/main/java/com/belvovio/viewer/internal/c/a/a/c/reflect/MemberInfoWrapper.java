/*
 * Presents a MethodMember under its own name and index. The declaring type is delegated to the
 * wrapped member, the reflected type is null and getAnnotations gives none. Attribute queries
 * validate the requested type and then hand the lookup to AnnotationCollector with this wrapper as
 * the member.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.core.runtime.platform.system.collections2.TypeOperations;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

import java.lang.annotation.Annotation;

public class MemberInfoWrapper extends MemberKind {
    private MethodMember member;
    private String name;
    private int index;

    @Override
    public SystemType getDeclaringType() {
        return member.getDeclaringType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SystemType getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(SystemType attributeType, boolean inherit) {
        // A null attribute type fails before any cast is attempted.
        if (attributeType == null) throw new ArgumentNullException2("attributeType");
        // Only a type whose canonical type is an AccessFlags instance, the kind TypeInfoCache
        // creates, passes; any other gives a null cast and the ArgumentException2 below.
        AccessFlags at1 = TypeOperations.cast(attributeType.getCanonicalType(), AccessFlags.class);
        if (at1 == null) throw new ArgumentException2("Argument must be a Type", "attributeType");
        // The inherit flag is not passed on, so the result is the same for true and false.
        return AnnotationCollector.hasMemberAnnotations(this, at1);
    }

    @Override
    public Object[] getCustomAttributes(SystemType attributeType, boolean inherit) {
        if (attributeType == null) throw new ArgumentNullException2("attributeType");
        AccessFlags at1 = TypeOperations.cast(attributeType.getCanonicalType(), AccessFlags.class);
        if (at1 == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        // Validation matches isDefined, but this path reports a different message when the cast
        // fails.
        return AnnotationCollector.getMemberAnnotations(this, at1);
    }

    @Override
    public Annotation[] getAnnotations() {
        // A new empty array is returned on each call, whatever the wrapped member carries.
        return new Annotation[0];
    }

    public int getIndex() {
        return index;
    }
}
