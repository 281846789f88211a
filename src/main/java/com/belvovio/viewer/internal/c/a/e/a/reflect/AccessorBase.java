package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.c.a.e.a.core.Type2;

/**
 * Provides access to property metadata.
 */
public abstract class AccessorBase extends Member {
    @Override
    public int getKind() {
        // Kind 16 marks property members and is shared by all subclasses.
        return 16;
    }

    /**
     * Gets the type of this property.
     */
    public abstract Type2 getType();

    protected AccessorBase() {
    }

    /**
     * Gets the get accessor for this property.
     */
    public MethodMember getGetter() {
        // The parameterless overload passes false, so nonPublic accessors are not requested.
        return getGetter(false);
    }

    public abstract MethodMember getGetter(boolean nonPublic);

    /**
     * Gets the indexing parameters information for this property.
     */
    public abstract ParameterInfo[] getParameterInfo();

    /**
     * Gets the set accessor for this property.
     */
    public MethodMember getSetter() {
        // Passes false, in the same way as getGetter.
        return getSetter(false);
    }

    public abstract MethodMember getSetter(boolean nonPublic);
}
