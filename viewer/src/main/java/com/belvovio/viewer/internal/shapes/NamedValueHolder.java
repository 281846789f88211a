/*
 * Abstract holder for a name and an untyped value, with subclasses supplying width and height.
 * reset sets both fields back to null.
 */
package com.belvovio.viewer.internal.shapes;

public abstract class NamedValueHolder {
    private Object value;
    private String name;

    public abstract int getWidth();

    public abstract int getHeight();

    public Object getValue() {
        return this.value;
    }

    void reset() {
        this.value = null;
        this.name = null;
    }

    void setValue(Object p) {
        this.value = p;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
