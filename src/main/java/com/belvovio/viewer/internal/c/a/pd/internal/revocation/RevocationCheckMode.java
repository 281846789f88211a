/*
 * Lists the revocation check modes as int constants 0 to 3 on a class that cannot be instantiated.
 * When the class loads, the static block registers each constant with EnumBase under its own name,
 * so a name and its value can be looked up through the shared enum support.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.revocation;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class RevocationCheckMode extends EnumBase {
    // Constructors
    private RevocationCheckMode() {
        // empty
    }

    // Constants
    public static final int OCSP = 0;
    public static final int CRL = 1;
    public static final int OCSP_AND_CRL = 2;
    public static final int OCSP_OR_CRL = 3;

    static {
        EnumBase.register(new EnumBuilder(RevocationCheckMode.class, Integer.class) {
            {
                addValue("OCSP", RevocationCheckMode.OCSP);
                addValue("CRL", RevocationCheckMode.CRL);
                addValue("OCSP_AND_CRL", RevocationCheckMode.OCSP_AND_CRL);
                addValue("OCSP_OR_CRL", RevocationCheckMode.OCSP_OR_CRL);
            }
        });
    }
}
