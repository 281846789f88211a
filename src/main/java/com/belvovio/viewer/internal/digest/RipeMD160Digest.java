package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.security.EntropySource;

/**
 * Uses the RIPEMD160 hash algorithm.
 */
public class RipeMD160Digest
        extends DigestBase
{
    /**
     * Creates a new <code>RIPEMD160</code> instance.
     */
    public RipeMD160Digest()
    {
        // Each default instance gets a new 8-byte key from EntropySource.
        this(EntropySource.generateBytes(8));
    }

    /**
     * Creates a new instance initialized with the given byte array.
     *
     * @param bytes
     *          The key bytes.
     */
    public RipeMD160Digest(byte[] bytes)
    {
        // Hash name and size are set before the key is applied.
        setHashName("RIPEMD160");
        hashSize = 160;
        setKey(bytes);
    }
}
