/*
 * Forms the abstract root for reflected members: subclasses report the module, declaring type, a
 * MemberTypes value, a name, and attribute and annotation queries. The protected reflectedType
 * field is shared with subclasses and is not assigned here.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.sync.Marker;

import java.lang.annotation.Annotation;

@Marker
public abstract class MemberInfo implements ICustomAttributeProvider {

    protected RuntimeType reflectedType;

    protected MemberInfo() {
    }

    public abstract MemberInfo2 getModule();

    public abstract RuntimeType getDeclaringType();

    public abstract int getMemberType();

    public abstract java.lang.String getName55();

    public abstract RuntimeType getMemberClass();

    @Override
    public abstract boolean isDefined(RuntimeType attributeType, boolean inherit);

    @Override
    public abstract Object[] getCustomAttributes(boolean inherit);

    @Override
    public abstract Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit);

    public abstract Annotation[] getAnnotations();

}
