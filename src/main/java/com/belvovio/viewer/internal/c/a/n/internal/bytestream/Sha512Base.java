/*
 * Every subclass gets 512 in the inherited blockSize field when constructed.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

public abstract class Sha512Base extends DigestBase {
	protected Sha512Base() {
		super.blockSize = 512;
	}
}
