/*
 * Wraps one OptionalContentProperties reference and compares two holders by whether they point to
 * the very same properties object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

import com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent.OptionalContentProperties;

public class OptionalContentHolder implements ConstructorLoader {
    private OptionalContentProperties properties;

    public OptionalContentHolder(OptionalContentProperties properties) {
        setProperties(properties);
    }

    /**
     * This uses == on references, so two distinct properties objects with identical content count
     * as different. Two holders that both hold null count as the same.
     */
    public static boolean sameProperties(OptionalContentHolder r1, OptionalContentHolder r2) {
        return r1.getProperties() == r2.getProperties();
    }

    /**
     * It is written directly with !=, and so always returns the opposite of sameProperties for the
     * same arguments.
     */
    public static boolean differentProperties(OptionalContentHolder r1, OptionalContentHolder r2) {
        return r1.getProperties() != r2.getProperties();
    }

    public OptionalContentProperties getProperties() {
        return properties;
    }

    public void setProperties(OptionalContentProperties value) {
        properties = value;
    }
}
