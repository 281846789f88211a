/*
 * Integer codes for how a signer is identified; CmsConverter produces codes 1 and 2. The static
 * block registers each code with EnumBase under a display name when the class initialises.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cms;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SignerIdentifierType2 extends EnumBase
{
    public static final int UNKNOWN = 0;
    public static final int ISSUER_AND_SERIAL_NUMBER = 1;
    public static final int SUBJECT_KEY_IDENTIFIER = 2;
    public static final int NO_SIGNATURE = 3;

    /**
     * Private, so the class serves only as a holder of its constants and is never instantiated.
     */
    private SignerIdentifierType2()
    {

    }

    static
    {
        // Runs once, at class initialisation. Each addConstant pairs a display name with the
        // matching int field, so the names and values here must stay in step with the fields
        // above.
        register(new EnumBase.ConstantEnumBuilder(SignerIdentifierType2.class, Integer.class)
        {
            {
                addConstant("Unknown", UNKNOWN);
                addConstant("IssuerAndSerialNumber", ISSUER_AND_SERIAL_NUMBER);
                addConstant("SubjectKeyIdentifier", SUBJECT_KEY_IDENTIFIER);
                addConstant("NoSignature", NO_SIGNATURE);
            }
        });
    }
}
