/*
 * ElementRecord subclass holding one MaskSpec reference, stored and returned as given.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public final class RefRecord extends ElementRecord {

    private MaskSpec reference;


    public final MaskSpec getReference() {
        return this.reference;
    }

    public final void setReference(MaskSpec value) {
        this.reference = value;
    }


}
