/*
 * ParticleBase subtype whose constructor fixes maxOccurs at 10.
 */
package com.belvovio.viewer.internal.schema.types;

public class UnboundedParticle extends ParticleBase

{
    public UnboundedParticle()
    {
        setMaxOccurs(10);
    }
}
