/*
 * Defines int constants that select a hash algorithm. A static initializer registers a name table
 * with EnumBase, giving each value from 0 to 4 a name such as Sha1 or Md5. The private constructor
 * prevents instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Hash algorithms.
 */
public final class HashAlgorithm extends EnumBase {
    /**
     * Sha 1
     */
    public static final int SHA1 = 0;
    /**
     * Sha 256
     */
    public static final int SHA256 = 1;
    /**
     * Sha 384
     */
    public static final int SHA384 = 2;
    /**
     * Sha 512
     */
    public static final int SHA512 = 3;
    /**
     * Md 5
     */
    public static final int MD5 = 4;

    static {
        // Runs once, when the class is loaded.
        register(new HashAlgorithmTable());
    }

    // Suppressed default constructor
    private HashAlgorithm() {
    }

    /**
     * The numbers passed to addConstant must stay equal to the int constants above, since this
     * table is what supplies the names.
     */
    private static final class HashAlgorithmTable extends PlainEnumInfo {
        HashAlgorithmTable() {
            super(HashAlgorithm.class, Integer.class);
            addConstant("Sha1", 0L);
            addConstant("Sha256", 1L);
            addConstant("Sha384", 2L);
            addConstant("Sha512", 3L);
            addConstant("Md5", 4L);
        }
    }
}
