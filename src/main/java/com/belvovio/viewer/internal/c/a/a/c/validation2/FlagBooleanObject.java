/*
 * A SchemaParticle whose constructor sets its kind to 1.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class FlagBooleanObject extends SchemaParticle {
    public FlagBooleanObject() {
        setKind(1);
    }
}
