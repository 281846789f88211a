package com.belvovio.viewer.internal.digest;

/**
 * Base for 160-bit digests.
 */
public abstract class Digest160Base extends LongDigestBase
{
    protected Digest160Base()
    {
        // 160 bits means a 20-byte output.
        hashSize = 160; // length of digest to produce; in BITS
    }
}
