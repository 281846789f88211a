/*
 * Element particle holding a qualified constraint name, a SimpleType and an attribute collection,
 * and copyable through copy(). The constraint name is kept non-null: the constructor and the
 * setter fall back to QualifiedName.EMPTY.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;

public class ElementParticle extends ITextFrameFormat implements Cloneable {
    private QualifiedName constraintValue;
    private SimpleType particle;
    private ParticleCollection attributes;

    public ElementParticle() {
        this.constraintValue = QualifiedName.EMPTY;
        this.attributes = new ParticleCollection();
    }

    public final QualifiedName getConstraintValue() {
        return this.constraintValue;
    }

    public final void setConstraintValue(QualifiedName value) {
        this.constraintValue = value == null ? QualifiedName.EMPTY : value;
    }

    public final SimpleType getParticle() {
        return this.particle;
    }

    public final void setParticle(SimpleType value) {
        this.particle = value;
    }

    public final ParticleCollection getAttributes() {
        return this.attributes;
    }

    @Override
    public SchemaParticle copy() {
        // The clone gets its own copy of the constraint name; particle and attributes are left as
        // clone() set them.
        ElementParticle particle = (ElementParticle) cloneObject();
        particle.setConstraintValue(this.constraintValue.copy());
        return particle;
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
