/*
 * Mutable state record holding a position, optional and repeatable flags, a particle, an element
 * declaration and two type slots, read back through the SchemaInfoProvider getters. Both
 * constructors run reset() first, so every field starts from the same defaults and the position
 * constructor only overrides the position afterwards. The setters keep the simple and complex type
 * slots mutually exclusive, and setParticle keeps a cached content kind in step with the particle.
 */
package com.belvovio.viewer.internal.schema.types;

public class ExpressionState implements SchemaInfoProvider {
    private int position;
    private boolean optional;
    private TypeContent particle;
    private ComplexTypeContent elementDecl;
    private boolean repeatable;
    private GroupDeclaration complexType;
    private ElementDeclaration simpleType;
    private int contentKind;

    public ExpressionState() {
        reset();
    }

    public ExpressionState(int pos) {
        this();
        this.position = pos;
    }

    @Override
    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int value) {
        this.position = value;
    }

    @Override
    public final boolean isNillable() {
        return this.optional;
    }

    public final void setOptional(boolean value) {
        this.optional = value;
    }

    @Override
    public final boolean isRepeatable() {
        return this.repeatable;
    }

    public final void setRepeatable(boolean value) {
        this.repeatable = value;
    }

    @Override
    public final ComplexTypeContent getElementDecl() {
        return this.elementDecl;
    }

    public final void setElementDecl(ComplexTypeContent value) {
        this.elementDecl = value;
    }

    @Override
    public final TypeContent getParticle() {
        return this.particle;
    }

    /**
     * Besides storing the particle, this caches its content kind, falling back to kind 1 for null,
     * the same value reset() uses.
     */
    public final void setParticle(TypeContent value) {
        this.particle = value;
        if (value != null) {
            this.contentKind = value.getContentKind();
        } else {
            this.contentKind = 1;
        }
    }

    @Override
    public final ElementDeclaration getSimpleType() {
        return this.simpleType;
    }

    /**
     * A non-null simple type clears the complex type, and setComplexType does the reverse, so
     * after a non-null set at most one of the two is non-null; passing null clears only this slot.
     */
    public final void setSimpleType(ElementDeclaration value) {
        this.simpleType = value;
        if (value != null) {
            this.complexType = null;
        }
    }

    @Override
    public final GroupDeclaration getComplexType() {
        return this.complexType;
    }

    public final void setComplexType(GroupDeclaration value) {
        this.complexType = value;
        if (value != null) {
            this.simpleType = null;
        }
    }

    /**
     * The element declaration wins when it is set; otherwise the plain particle is returned, which
     * may itself be null.
     */
    public final TypeContent getEffectiveParticle() {
        if (this.elementDecl != null) {
            return this.elementDecl;
        }
        return this.particle;
    }

    public final boolean isListType() {
        // A missing particle or schema type counts as not a list instead of failing; only a
        // variety of exactly 2 gives true.
        if (this.particle == null || this.particle.getSchemaType() == null) {
            return false;
        }
        return this.particle.getSchemaType().getVariety() == 2;
    }

    public final void reset() {
        this.repeatable = false;
        this.optional = false;
        this.particle = null;
        this.simpleType = null;
        this.complexType = null;
        this.elementDecl = null;
        this.position = 0;
        this.contentKind = 1;
    }
}
