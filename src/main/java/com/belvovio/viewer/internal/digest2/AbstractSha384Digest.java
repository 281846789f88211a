/*
 * Serves as a base for 384-bit digests by fixing the digest size.
 */
package com.belvovio.viewer.internal.digest2;

public abstract class AbstractSha384Digest extends MessageDigestBase {

    protected AbstractSha384Digest() {
        this.digestSize = 384;
    }
}
