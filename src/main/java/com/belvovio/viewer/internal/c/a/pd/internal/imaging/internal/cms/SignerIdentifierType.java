/*
 * Integer constants naming how a signer is identified, registered with EnumBase under matching
 * names and values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cms;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SignerIdentifierType extends EnumBase {
    public static final int Unknown = 0;
    public static final int IssuerAndSerialNumber = 1;
    public static final int SubjectKeyIdentifier = 2;
    public static final int PublicKeyInfo = 3;

    private SignerIdentifierType() {
    }

    static {
        // Names and values here must stay in step with the fields above; findSigningCertificate
        // handles only IssuerAndSerialNumber and SubjectKeyIdentifier.
        EnumBase.register(new EnumBase.ConstantEnumBuilder(SignerIdentifierType.class, Integer.class) {
            {
                this.addConstant("Unknown", 0L);
                this.addConstant("IssuerAndSerialNumber", 1L);
                this.addConstant("SubjectKeyIdentifier", 2L);
                this.addConstant("PublicKeyInfo", 3L);
            }
        });
    }
}
