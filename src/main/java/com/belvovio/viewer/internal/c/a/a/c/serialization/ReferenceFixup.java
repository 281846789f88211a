/*
 * A Fixup that, once resolve finds both ends ready, sets the source object's member called name to
 * the target's object instance.
 */
package com.belvovio.viewer.internal.c.a.a.c.serialization;

class ReferenceFixup extends Fixup {
    public String name;

    public ReferenceFixup(PairOperandsB source, String name, PairOperandsB target) {
        super(source, target);
        this.name = name;
    }

    @Override
    protected void apply(AutoShape2 objManager) {
        this.sourceRef.setMemberValue(objManager, this.name, this.targetRef.objectInstance);
    }
}
