/*
 * Base for property members, reporting kind 16. Its no-argument getter and setter lookups ask for
 * public accessors only. setValue throws unless a subclass such as CombinedProperty overrides it.
 */
package com.belvovio.viewer.internal.reflection3;

public abstract class PropertyBase extends MemberDescriptor {
    @Override
    public int getKind() {
        // 16 is the Property flag registered in MemberTypes.
        return 16;
    }

    protected PropertyBase() {
    }

    /**
     * Passes nonPublic false, so the subclass decides whether a non-public accessor is returned.
     */
    public MethodBase getGetter() {
        return this.getGetter(false);
    }

    public abstract MethodBase getGetter(boolean nonPublic);

    public MethodBase getSetter() {
        return this.getSetter(false);
    }

    public abstract MethodBase getSetter(boolean nonPublic);

    public void setValue(Object obj, Object value, Object[] index) {
        throw new com.belvovio.viewer.internal.core.api.system.exceptions.NotSupportedException2();
    }
}
