/*
 * A particle whose maximum occurrence count is set to 5 on construction.
 */
package com.belvovio.viewer.internal.schema.types;

public class IntegerType2 extends ParticleBase {
    public IntegerType2() {
        super();

        this.setMaxOccurs(5);
    }
}
