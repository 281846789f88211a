/*
 * NumericBaseType subtype whose constructor fixes maxOccurs at 3 through the inherited setter.
 */
package com.belvovio.viewer.internal.schema.types;

public class BoundedParticle extends NumericBaseType {
    public BoundedParticle() {
        setMaxOccurs(3);
    }
}
