/*
 * Attribute metadata built from a declaration. The constructor packs kind, declared and fixed into
 * one flags byte. It also keeps the data type, the type entry and one source object: the
 * declaration's simple type, or its complex type when that is null. The getters read these values
 * back, and isRoot checks whether another declaration carries exactly the same values.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.b.dom.AttributeDeclaration;
import com.belvovio.viewer.internal.c.a.t.b.dom.AttributeUse;
import com.belvovio.viewer.internal.c.a.t.b.dom.ConversionContext;
import com.belvovio.viewer.internal.c.a.t.b.dom.SimpleType;
import com.belvovio.viewer.internal.c.a.t.b.dom.ValidationSettings;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class AttributeInfo extends NamespacedName {
    /**
     * Bits 0 and 1 hold the kind (0 to 3), bit 2 the declared flag and bit 3 the fixed flag.
     * Example: kind 2, declared, not fixed gives 0b0110.
     */
    private byte flags;
    private SimpleType dataType;
    private ConversionContext typeEntry;
    private Object source;

    public AttributeInfo(String localName, String namespaceURI, String prefix, int code, NodeEvents context, NamespacedName ref, AttributeDeclaration decl) {
        super(localName, namespaceURI, prefix, code, context, ref);
        this.setKind(decl.getKind());
        this.setDeclared(decl.isDeclared());
        this.setFixed(decl.isFixed());
        this.dataType = decl.getDataType();
        this.typeEntry = decl.getTypeEntry();
        this.source = decl.getSimpleType() != null ? decl.getSimpleType() : decl.getComplexType();
    }

    @Override
    public int getKind() {
        // Reports kind 0 whenever the context is inactive, while the stored bits keep their value;
        // isRoot compares the raw bits instead of calling this.
        return this.context.isActive() ? this.flags & 255 & 3 : 0;
    }

    @Override
    public boolean isDeclared() {
        return (this.flags & 255 & 4) != 0;
    }

    @Override
    public boolean isFixed() {
        return (this.flags & 255 & 8) != 0;
    }

    @Override
    public SimpleType getDataType() {
        return this.dataType;
    }

    @Override
    public ConversionContext getTypeEntry() {
        return this.typeEntry;
    }

    @Override
    public ValidationSettings getSimpleType() {
        // Both this and getComplexType view the single source object through TypeHelper.coerce,
        // each against a different class.
        return TypeHelper.<ValidationSettings>coerce(this.source, ValidationSettings.class);

    }

    @Override
    public AttributeUse getComplexType() {
        return TypeHelper.<AttributeUse>coerce(this.source, AttributeUse.class);

    }

    public final void setKind(int value) {
        // Clears the two kind bits with -4 (which is ~3) and ORs value in without a mask, so value
        // must lie in 0 to 3. Example: flags 0b1101 with value 2 becomes 0b1100 | 2 = 0b1110.
        this.flags = (byte) (this.flags & 255 & -4 | (byte) value & 255);
    }

    public final void setDeclared(boolean value) {
        if (value) {
            this.flags = (byte) (this.flags & 255 | 4);
        } else {
            this.flags = (byte) (this.flags & 255 & -5);
        }

    }

    public final void setFixed(boolean value) {
        if (value) {
            this.flags = (byte) (this.flags & 255 | 8);
        } else {
            this.flags = (byte) (this.flags & 255 & -9);
        }

    }

    /**
     * A null val gives false. Object-valued properties are compared by reference with ==, and
     * val's simple and complex types must each equal the matching coerced view of source.
     */
    @Override
    public boolean isRoot(AttributeDeclaration val) {
        return val != null && val.getKind() == (this.flags & 255 & 3) && val.isDeclared() == ((this.flags & 255 & 4) != 0) && val.isFixed() == ((this.flags & 255 & 8) != 0) && val.getDataType() == this.dataType && val.getTypeEntry() == this.typeEntry && val.getSimpleType() == TypeHelper.<ValidationSettings>coerce(this.source, ValidationSettings.class) && val.getComplexType() == TypeHelper.<AttributeUse>coerce(this.source, AttributeUse.class);
    }
}
