/*
 * Adds a name to the base shape; it stays null until set.
 */
package com.belvovio.viewer.internal.shapes3;

class NamedElement extends BaseShape {
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }
}
