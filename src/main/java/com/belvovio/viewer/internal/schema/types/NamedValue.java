/*
 * Extends BaseValue with a mutable name that is stored and returned unchanged.
 */
package com.belvovio.viewer.internal.schema.types;

public class NamedValue extends BaseValue {
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }
}
