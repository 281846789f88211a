/*
 * Sets its occurrence count to 2 when constructed; adds nothing else.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class TwoTypeRestriction extends SchemaParticle {
    public TwoTypeRestriction() {
        this.setOccurrences(2);
    }
}
