/*
 * Records that one array slot, addressed by an index array, must hold another deserialized object.
 * When applied, it passes the required record's target and those indices to the fixed record's
 * fixupArray.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

class IndexedArrayFixup extends Fixup {
    private int[] indices;
    
    public IndexedArrayFixup(DeserializationRecord toBeFixed, int[] indices, DeserializationRecord required) {
        super(toBeFixed, required);
        this.indices = indices;
    }
    
    @Override
    protected void fixupImpl(ObjectFixupRegistry fixupRegistry) {
        // Uses objectRequired.target, so this only has a value once the required object has gone
        // through registerEntry.
        objectToBeFixed.fixupArray(fixupRegistry, objectRequired.target, indices);
    }
}
