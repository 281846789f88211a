/*
 * Integer constants for kinds of signature identifier, each registered with EnumBase under a
 * display name when the class is initialized; the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SignatureIdentifierType extends EnumBase {

    /**
     * Unknown signature identifier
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
     * Value 3 is registered under the name NoSignature.
     */
    public static final int NO_SIGNATURE = 3;

    private SignatureIdentifierType() {
    }

    static {
        EnumBase.register(new PlainEnumInfo(SignatureIdentifierType.class, Integer.class) {
            {
                addConstant("Unknown", UNKNOWN);
                addConstant("IssuerAndSerialNumber", ISSUER_AND_SERIAL_NUMBER);
                addConstant("SubjectKeyIdentifier", SUBJECT_KEY_IDENTIFIER);
                addConstant("NoSignature", NO_SIGNATURE);
            }
        });
    }
}
