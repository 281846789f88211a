// Stand-in for an absent class of the bundled engine: the runtime's Type, on the JDK's Class.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Describes a type by its Java class.
 */
public final class Type {
    private final Class<?> type;

    private Type(final Class<?> type) {
        this.type = type;
    }

    /**
     * The description of the class.
     */
    public static Type of(final Class<?> type) {
        if (type == null) {
            throw new ArgumentNullException("type");
        }
        return new Type(type);
    }

    /**
     * The name with its package, for example "com.example.Viewer".
     */
    public String getFullName() {
        return this.type.getName();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Type && ((Type) o).type == this.type;
    }

    @Override
    public int hashCode() {
        return this.type.hashCode();
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
