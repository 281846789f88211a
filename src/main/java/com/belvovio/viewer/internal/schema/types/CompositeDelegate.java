/*
 * Composite ParticleContainer that reports a fixed delegate id and forwards writeTo, with the same
 * two arguments, to each entry of the inherited children list in order.
 */
package com.belvovio.viewer.internal.schema.types;

class CompositeDelegate extends ParticleContainer {
    final DelegateOwner owner;

    CompositeDelegate(DelegateOwner owner) {
        this.owner = owner;
    }

    @Override
    public String getDelegateId() {
        return "com.belvovio.viewer.internal.c.a.s.internal.rm.l6";
    }

    @Override
    public void writeTo(Object v1, ValidationError v2) {
        for (ParticleContainer particle: children) {
            particle.writeTo(v1, v2);
        }
    }
}
