/*
 * Links names to indices and indices to digest objects: indexOfName looks a name up in a
 * five-entry keyword table, and createKind builds a fresh digest for an index. Both accept only
 * indices 0 to 4, so a result from indexOfName can be passed straight to createKind. An unknown
 * name or index throws LinkException.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.arrays.StringOps;
import com.belvovio.viewer.internal.digest3.DefaultDigestProvider;
import com.belvovio.viewer.internal.digest3.DigestBase;
import com.belvovio.viewer.internal.digest3.ExtendedDigest;
import com.belvovio.viewer.internal.digest3.Hash64Digest;
import com.belvovio.viewer.internal.digest3.Sha256Digest;
import com.belvovio.viewer.internal.digest3.StandardDigest;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

class RecordKinds {
    public static final String defaultText = StringDecoder.decode(new byte[]{});
    /**
     * Built once in the static block with five entries. The switch in indexOfName accepts exactly
     * the lookup results 0 to 4.
     */
    private static final KeywordTable lookupTable;

    static {
        lookupTable = new KeywordTable(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
    }

    public static int indexOfName(String name) {
        // Any lookup result outside 0 to 4, including whatever indexOf gives for a name it does
        // not hold, ends in a LinkException rather than a sentinel return value.
        switch (lookupTable.indexOf(name)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new LinkException(StringOps.concatStrings(new String[]{}));
        }
    }

    /**
     * Each call returns a new instance, so callers never share digest state. For example, index 1
     * gives a Sha256Digest and 5 throws.
     */
    public static DigestBase createKind(int kindIndex) {
        switch (kindIndex) {
            case 0:
                return new StandardDigest();
            case 1:
                return new Sha256Digest();
            case 2:
                return new Hash64Digest();
            case 3:
                return new DefaultDigestProvider();
            case 4:
                return new ExtendedDigest();
            default:
                throw new LinkException(StringOps.concatStrings(new String[]{}));
        }
    }
}
