package com.belvovio.viewer.internal.schema.types;

/**
 * Empty abstract ParticleBase subtype that ByteType2 and DecimalType extend.
 */
public abstract class NumericBaseType extends ParticleBase {
}
