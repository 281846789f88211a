/*
 * Shape child that stores a single name string through a final getter and setter.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

/**
 A node with a name.
 */
public class NamedValueNode extends ShapeChild {
    private String name;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

}
