package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.security.EntropySource;

/**
 * Uses the SHA1 hash algorithm.
 */
public class Sha1Digest extends DigestBase
{

    /**
     * Creates a new <code>SHA-1</code> instance.
     */
    public Sha1Digest()
    {
        this(EntropySource.generateBytes(8));
    }

    /**
     * Creates a new instance initialized with the given byte array.
     *
     * @param bytes The key bytes.
     */
    public Sha1Digest(byte[] bytes)
    {
        setHashName("SHA1");
        hashSize = 160;
        setKey(bytes);
    }
}
