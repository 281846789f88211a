package com.belvovio.viewer.internal.digest;

/**
 * Base for 384-bit digests.
 */
public abstract class Sha384Digest extends LongDigestBase
{
    protected Sha384Digest()
    {
        hashSize = 384; // length of digest to produce; in BITS
    }

    public static Sha384Digest createDefault()
    {
        // The default 384-bit digest is built from Sha512Core via the registry.
        return createByName(Sha512Core.class.getName());
    }

    public static Sha384Digest createByName(String internalName)
    {
        // Throws ClassCastException if the registered type is not a Sha384Digest.
        return (Sha384Digest) AlgorithmRegistry.create(internalName);
    }
}
