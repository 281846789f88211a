/*
 * Event-style member whose declaring type is taken from a wrapped MethodMember, with a stored name
 * and flags value returned by plain getters. It reports no owner type and an empty annotation
 * array. Attribute queries coerce the requested type to a MemberInfo and ask AnnotationCollector
 * using its type-annotation lookups.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.lang.annotation.Annotation;

public class VirtualMember extends EventInfo {
    private int flags;
    private MethodMember target;
    private String name;

    @Override
    public TypeInfo2 getDeclaredType() {
        // Delegates to target, so target must be set before this is called.
        return target.getDeclaredType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TypeInfo2 getOwnerType() {
        return null;
    }

    @Override
    public boolean matchesType(TypeInfo2 attributeType, boolean inheritHierarchy) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");

        MemberInfo attributeClass = TypeHelper.coerce(attributeType.getRuntimeType(), MemberInfo.class);

        if (attributeClass == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }

        // Uses the type-annotation lookup rather than the method one, even though the member holds
        // a MethodMember.
        return AnnotationCollector.hasTypeAnnotations(this, attributeClass);
    }

    @Override
    public Object[] getCustomAttributes(TypeInfo2 attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException3("attributeType");

        MemberInfo attributeClass = TypeHelper.coerce(attributeType.getRuntimeType(), MemberInfo.class);

        if (attributeClass == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationCollector.getTypeAnnotations(this, attributeClass);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Returns a fresh zero-length array on every call rather than the annotations of target.
        return new Annotation[0];
    }

    public int getFlags() {
        return flags;
    }
}
