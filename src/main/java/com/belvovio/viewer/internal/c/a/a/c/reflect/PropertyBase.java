/*
 * Abstract property member with member type 16. Read and write methods come from getGetter and
 * getSetter called with false, and setValue throws NotImplementedException2 unless a subclass
 * overrides it.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.exceptions.NotImplementedException2;

public abstract class PropertyBase extends MemberInfoBase {
    @Override
    public int getMemberType() {
        return 16;
    }

    public MethodInfo getReadMethod() {
        return getGetter(false);
    }

    public abstract MethodInfo getGetter(boolean nonPublic);

    public MethodInfo getWriteMethod() {
        return getSetter(false);
    }

    public abstract MethodInfo getSetter(boolean nonPublic);

    public void setValue(Object obj, Object value, Object[] index) {
        throw new NotImplementedException2();
    }

    protected PropertyBase() {
    }
}
