/*
 * Abstract base for converters that carry a fixed type name and type code, a mutable level and
 * dirty flag, and a callback binding. Subclasses supply getKind, and format, which turns a value
 * into a string.
 */
package com.belvovio.viewer.internal.layout6;

public abstract class ValueConverter3 {
    private int level;
    private boolean dirty;
    private Callback binding;
    private final String typeName;
    private final int typeCode;

    /**
     * Name and code stay fixed for the converter's whole life, and the level starts at 0.
     */
    protected ValueConverter3(String typeName, int typeCode) {
        this.typeName = typeName;
        this.typeCode = typeCode;
        setLevel(0);
    }

    public abstract int getKind();

    public final String getTypeName() {
        return typeName;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    abstract String format(Object value);

    public final Callback getBinding() {
        return binding;
    }

    public final int getTypeCode() {
        return typeCode;
    }

    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean value) {
        dirty = value;
    }
}
