/*
 * Pairs a left and a right SimpleType with a qualified constraint name and supports copying
 * through copy(). The constraint name never becomes null: it starts as QualifiedName.EMPTY and the
 * setter maps null to EMPTY.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;

public class ParticlePair extends ITextFrameFormat implements Cloneable {
    private QualifiedName constraintValue;
    private SimpleType leftParticle;
    private SimpleType rightParticle;

    public ParticlePair() {
        this.constraintValue = QualifiedName.EMPTY;
    }

    public final QualifiedName getConstraintValue() {
        return this.constraintValue;
    }

    public final void setConstraintValue(QualifiedName value) {
        this.constraintValue = value == null ? QualifiedName.EMPTY : value;
    }

    public final SimpleType getLeftParticle() {
        return this.leftParticle;
    }

    public final void setLeftParticle(SimpleType value) {
        this.leftParticle = value;
    }

    public final SimpleType getRightParticle() {
        return this.rightParticle;
    }

    public final void setRightParticle(SimpleType value) {
        this.rightParticle = value;
    }

    @Override
    public SchemaParticle copy() {
        // The clone receives its own copy of the constraint name, while both particles stay as
        // clone() left them.
        ParticlePair pair = (ParticlePair) cloneObject();
        pair.setConstraintValue(this.constraintValue.copy());
        return pair;
    }

    @Override
    protected Object cloneObject() {
        // The checked CloneNotSupportedException is rethrown unchecked, so copy() need not declare
        // it.
        try {
            return clone();
        } catch (CloneNotSupportedException err) {
            throw new IllegalStateException(err);
        }
    }
}
