/*
 * A particle whose only behaviour is setting its maximum occurrences when constructed.
 */
package com.belvovio.viewer.internal.schema.types;

public class DefaultValidator extends ParticleBase {
    public DefaultValidator() {
        this.setMaxOccurs(9);
    }
}
