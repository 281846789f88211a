package com.belvovio.viewer.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * <p>Specifies the hash algorithms used to calculate a digital signature hashed content </p>
 */
public final class HashAlgorithm extends EnumBase {
    /**
     * <p>Represents the Secure Hash Algorithm 1 (SHA-1)</p>
     */
    public static final int SHA1 = (int)0L;
    /**
     * Represents the 256-bit version of the Secure Hash Algorithm
     */
    public static final int SHA256 = (int)1L;
    /**
     * Represents the 384-bit version of the Secure Hash Algorithm
     */
    public static final int SHA384 = (int)2L;
    /**
     * Represents the 512-bit version of the Secure Hash Algorithm
     */
    public static final int SHA512 = (int)3L;

    /**
     * <p>Represents the MD5 hash algorithm</p>
     */
    public static final int MD5 = (int)4L;

    static {
        // Each name is registered with the same number as its constant above, so both must change
        // together when an algorithm is added.
        EnumBase.register(new EnumBase.EnumBuilder(HashAlgorithm.class, Integer.class) {
            {
                addValue("Sha1", (long)0L);
                addValue("Sha256", (long)1L);
                addValue("Sha384", (long)2L);
                addValue("Sha512", (long)3L);
                addValue("Md5", (long)4L);
            }
        });
    }

    /**
     * Private, so the class only holds the constants.
     */
    private HashAlgorithm() {

    }
}
