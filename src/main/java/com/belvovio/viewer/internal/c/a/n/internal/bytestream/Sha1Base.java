/*
 * Fixes the digest size at 160 bits, which is 20 bytes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

public abstract class Sha1Base extends DigestBase {
	protected Sha1Base() {
		this.hashSizeValue = 160;
	}
}
