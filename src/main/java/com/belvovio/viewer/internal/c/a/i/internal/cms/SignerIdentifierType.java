/*
 * Integer constants for kinds of signer identifier, each registered with EnumBase under a display
 * name when the class is initialized; the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SignerIdentifierType extends EnumBase {

    /**
     * Unknown signer identifier
     */
    public static final int UNKNOWN = 0;

    /**
     * IssuerAndSerialNumber type
     */
    public static final int ISSUER_AND_SERIAL_NUMBER = 1;

    /**
     * SubjectKeyIdentifier (SKI) type
     */
    public static final int SUBJECT_KEY_IDENTIFIER = 2;

    /**
     * Value 3 is registered as PublicKeyInfo; SignatureIdentifierType gives the same value its own
     * meaning, so the two constant sets must not be mixed.
     */
    public static final int PUBLIC_KEY_INFO = 3;

    private SignerIdentifierType() {
    }

    static {
        EnumBase.register(new PlainEnumInfo(SignerIdentifierType.class, Integer.class) {
            {
                addConstant("Unknown", UNKNOWN);
                addConstant("IssuerAndSerialNumber", ISSUER_AND_SERIAL_NUMBER);
                addConstant("SubjectKeyIdentifier", SUBJECT_KEY_IDENTIFIER);
                addConstant("PublicKeyInfo", PUBLIC_KEY_INFO);
            }
        });
    }
}
