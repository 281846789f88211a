/*
 * Abstract base whose constructor only sets the inherited hashSize to 384.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

public abstract class Sha384Base extends DigestBase {

    protected Sha384Base() {
        this.hashSize = 384;
    }
}
