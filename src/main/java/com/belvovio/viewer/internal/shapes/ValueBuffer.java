/*
 * Pairs an owner group with a zero-filled int array of the given size and a formula object built
 * from the owner's factory.
 */
package com.belvovio.viewer.internal.shapes;

class ValueBuffer {
    int[] values;

    ExternalReferenceFormula cache;

    ChildGroup owner;

    ValueBuffer(ChildGroup owner, int size) {
        this.owner = owner;
        this.cache = new ExternalReferenceFormula(owner.factory);
        this.values = new int[size];
    }
}
