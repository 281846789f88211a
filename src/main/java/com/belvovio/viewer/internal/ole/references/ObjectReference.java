/*
 * Pairs an object id with its resolved reference and the ordered list of references collected for
 * it, keeping each in a final field exactly as passed.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class ObjectReference {
    private final ObjectId sourceReference;
    private final ObjectId targetReference;
    private final Iterable<ObjectId> referenceChain;

    public ObjectReference(ObjectId sourceReference, ObjectId targetReference, Iterable<ObjectId> referenceChain) {
        this.sourceReference = sourceReference;
        this.targetReference = targetReference;
        this.referenceChain = referenceChain;
    }

    public final ObjectId getTargetReference() {
        return targetReference;
    }

    public final Iterable<ObjectId> getReferenceChain() {
        return referenceChain;
    }
}
