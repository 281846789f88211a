/*
 * Holds a collection of attribute uses plus two optional arrays, member type names and member
 * declarations, and produces copies through copy(). copy() clones the object and gives the clone
 * fresh copies of each memberTypes entry; attributeUses and memberDecls stay as clone() left them.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;

public class AttributeGroupSpec extends ITextFrameFormat implements Cloneable {
    private ParticleCollection attributeUses;
    private QualifiedName[] memberTypes;
    private SimpleType[] memberDecls;

    public AttributeGroupSpec() {
        // Created eagerly and never reassigned, so getAttributeUses does not return null.
        this.attributeUses = new ParticleCollection();
    }

    public final ParticleCollection getAttributeUses() {
        return this.attributeUses;
    }

    public final QualifiedName[] getMemberTypes() {
        return this.memberTypes;
    }

    public final void setMemberTypes(QualifiedName[] value) {
        this.memberTypes = value;
    }

    public final SimpleType[] getMemberDecls() {
        return this.memberDecls;
    }

    public final void setMemberDecls(SimpleType[] value) {
        this.memberDecls = value;
    }

    @Override
    public SchemaParticle copy() {
        // With no member types nothing is copied and the same instance is returned, so callers may
        // receive the original rather than a clone.
        if (this.memberTypes == null || this.memberTypes.length <= 0) {
            return this;
        }
        AttributeGroupSpec group = (AttributeGroupSpec) cloneObject();
        QualifiedName[] typeCopy = new QualifiedName[this.memberTypes.length];
        for (int index = 0; index < this.memberTypes.length; ++index) {
            typeCopy[index] = this.memberTypes[index].copy();
        }
        group.setMemberTypes(typeCopy);
        return group;
    }

    @Override
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException err) {
            throw new IllegalStateException(err);
        }
    }
}
