/*
 * A mutable holder pairing a name with a simple type and a base type reference. Each field is set
 * independently, and the name can be written here but not read.
 */
package com.belvovio.viewer.internal.schema.types;

public final class TypeInfo2 {
    public final void setName(String value) {
        this.name = value;
    }

    private String name;

    public final SimpleType getType() {
        return type;
    }

    public final void setType(SimpleType value) {
        this.type = value;
    }

    private SimpleType type;

    public final TypeRef getBaseType() {
        return baseType;
    }

    public final void setBaseType(TypeRef value) {
        this.baseType = value;
    }

    private TypeRef baseType;
}
