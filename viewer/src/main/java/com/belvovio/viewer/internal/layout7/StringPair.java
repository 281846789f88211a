/*
 * Holds a name and value set once in the constructor. copy returns a shallow Object.clone copy,
 * which succeeds because the class implements Cloneable.
 */
package com.belvovio.viewer.internal.layout7;

final class StringPair implements Cloneable {
    private String name;
    private String value;

    StringPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    final StringPair copy() {
        return (StringPair) memberwiseClone();
    }

    final String getName() {
        return name;
    }

    final String getValue() {
        return value;
    }

    /**
     * The checked exception is wrapped so copy needs no throws clause.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
