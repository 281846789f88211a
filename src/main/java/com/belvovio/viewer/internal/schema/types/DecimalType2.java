/*
 * A particle whose maximum occurrence count is set to 7 on construction.
 */
package com.belvovio.viewer.internal.schema.types;

public class DecimalType2 extends ParticleBase {
    public DecimalType2() {
        super();

        this.setMaxOccurs(7);
    }
}
