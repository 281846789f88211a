package com.belvovio.viewer.internal.schema.types;

/**
 * ParticleBase subtype whose constructor sets its max-occurs value to 6.
 */
public class IntegerType extends ParticleBase {
    public IntegerType() {
        setMaxOccurs(6);
    }
}
