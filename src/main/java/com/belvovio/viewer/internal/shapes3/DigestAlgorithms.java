/*
 * Keeps a static table from numeric algorithm ids to digest and MAC algorithm names such as MD5
 * and SHA256, together with a settable reference to a CryptoAlgorithmProperties owner. The table
 * is filled once, when the class loads, and is shared by all instances. The owner belongs to each
 * instance.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.CryptoAlgorithmProperties;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

class DigestAlgorithms {
    /**
     * Dictionary of algorithm names.
     */
    private static final Dictionary2<java.lang.Long, String> ALGORITHM_NAMES;

    static {
        // Ids 1 to 7, 9 and 12 to 14 get entries, while 8, 10 and 11 get none. Each key is boxed
        // with Long.valueOf before it is added.
        ALGORITHM_NAMES = new Dictionary2<>();
        ALGORITHM_NAMES.addItem(java.lang.Long.valueOf(1L), "MD2");
        ALGORITHM_NAMES.addItem(java.lang.Long.valueOf(2L), "MD4");
        ALGORITHM_NAMES.addItem(java.lang.Long.valueOf(3L), "MD5");
        ALGORITHM_NAMES.addItem(Long.valueOf(4L), "SHA1");
        ALGORITHM_NAMES.addItem(Long.valueOf(5L), "MAC");
        ALGORITHM_NAMES.addItem(java.lang.Long.valueOf(6L), "RIPEMD");
        ALGORITHM_NAMES.addItem(Long.valueOf(7L), "RIPEMD160");
        ALGORITHM_NAMES.addItem(java.lang.Long.valueOf(9L), "HMAC");
        ALGORITHM_NAMES.addItem(java.lang.Long.valueOf(12L), "SHA256");
        ALGORITHM_NAMES.addItem(java.lang.Long.valueOf(13L), "SHA384");
        ALGORITHM_NAMES.addItem(Long.valueOf(14L), "SHA512");
    }

    /**
     * Starts null and changes only through setOwner, which stores the given reference with no null
     * check.
     */
    private CryptoAlgorithmProperties owner;

    public final void setOwner(CryptoAlgorithmProperties value) {
        owner = value;
    }

    public final CryptoAlgorithmProperties getOwner() {
        return owner;
    }
}
