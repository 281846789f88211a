/*
 * Holds eighteen shared byte sequences, each exposed as a public static final field for code in
 * this package. Each sequence is built once, when the class is initialized, from a decoded byte
 * array. The numbered names say nothing about the content, which comes only from the decoded
 * bytes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;

class SignatureConstants {

    /**
     * The decode calls run in field order during class initialization, so a failure in any one of
     * them makes the whole class fail to initialize, not just that field. Every reader gets the
     * same instance for a given name, so changing what a field holds changes it for all callers at
     * once.
     */
    public static final ByteSequence SIGNATURE_1 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_2 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_3 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_4 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_5 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_6 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_7 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_8 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_9 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_10 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_11 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_12 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_13 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_14 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_15 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_16 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_17 = new ByteSequence(XorStrings.decode(new byte[] {}));

    public static final ByteSequence SIGNATURE_18 = new ByteSequence(XorStrings.decode(new byte[] {}));
}
