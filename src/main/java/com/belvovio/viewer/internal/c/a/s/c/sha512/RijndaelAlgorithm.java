/*
 * Abstract symmetric cipher whose constructor sets 256-bit keys, 128-bit blocks and 128 feedback,
 * with key and block sizes both 128 to 256 in steps of 64. create44 builds BitWriter by name.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

public abstract class RijndaelAlgorithm extends SymmetricCipher
{
    public static RijndaelAlgorithm create44()
    {
        return createFromName(BitWriter.class.getName());
    }

    public static RijndaelAlgorithm createFromName(String rijndael)
    {
        // A class that is not a RijndaelAlgorithm fails the cast.
        return (RijndaelAlgorithm) TypeFactory.createInstance(rijndael);
    }

    protected RijndaelAlgorithm()
    {
        this.keySize = 256;
        this.blockSize = 128;
        this.feedbackSize = 128;
        this.legalKeySizes = new KeySizes[1];
        this.legalKeySizes[0] = new KeySizes(128, 256, 64);
        this.validBlockSizes = new KeySizes[1];
        this.validBlockSizes[0] = new KeySizes(128, 256, 64);
    }
}
