/*
 * Abstract base for reflected properties, reporting kind code 16, the Property flag. Subclasses
 * supply the accessors; getGetter and getSetter ask for them with nonPublic false, and
 * setIndexedValue throws NotImplementedException2 unless overridden.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.ported.dotnet.runtime.exceptions.NotImplementedException2;

public abstract class PropertyInfo extends MemberInfo2 {
    protected PropertyInfo() {
    }

    @Override
    public int getKind() {
        return 16;
    }

    public MethodInfo getGetter() {
        return this.getGetterMethod(false);
    }

    public abstract MethodInfo getGetterMethod(boolean nonPublic);

    public MethodInfo getSetter() {
        return this.getSetterMethod(false);
    }

    public abstract MethodInfo getSetterMethod(boolean nonPublic);

    public void setIndexedValue(Object obj, Object value, Object[] index) {
        throw new NotImplementedException2();
    }

}
