package com.belvovio.viewer.internal.c.a.cd.g.reflection;

/**
 * Implemented by members, parameters and the runtime provider to expose their custom attributes.
 */
public interface AttributeProvider {

    /**
     * Returns the custom attributes from the derived class where they are not
     * inherited.
     *
     * @param inherit Ignored. The attributes are not inherited from base classes
     * in the JVM.
     * @return Custom attributes.
     */
    public abstract Object[] getCustomAttributes(boolean inherit);

}
