/*
 * Declares integer constants for five hash algorithms and registers their names and values with
 * EnumBase from a static initializer, using a builder subclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Represents cryptographic hash algorithms.
 */
public final class HashAlgorithm extends EnumBase {

    private HashAlgorithm() {
    }

    public static final int SHA1 = 0;

    public static final int SHA256 = 1;

    public static final int SHA384 = 2;

    public static final int SHA512 = 3;

    public static final int MD5 = 4;

    /**
     * Registered names are mixed case, such as Sha256, unlike the upper-case field names; each
     * number must equal its field's value.
     */
    private static final class HashRegistrar extends ConstantEnumBuilder {
        HashRegistrar() {
            super(HashAlgorithm.class, Integer.class);

            addConstant("Sha1", 0L);
            addConstant("Sha256", 1L);
            addConstant("Sha384", 2L);
            addConstant("Sha512", 3L);
            addConstant("Md5", 4L);
        }
    }

    static {
        EnumBase.register(new HashRegistrar());
    }
}
