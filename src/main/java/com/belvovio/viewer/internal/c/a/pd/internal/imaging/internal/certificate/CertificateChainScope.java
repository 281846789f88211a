/*
 * Defines the four chain-scope values, 0 to 3, as plain int constants. The static block registers
 * the same names and values with EnumBase, so each name maps to its int. The values are sequential
 * codes, not bit flags, so one value holds exactly one scope.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CertificateChainScope extends EnumBase {

    static {
        register(new EnumBase.ConstantEnumBuilder(CertificateChainScope.class, Integer.class) {
            {
                this.addConstant("None", 0L);
                this.addConstant("ExcludeRoot", 1L);
                this.addConstant("EndCertOnly", 2L);
                this.addConstant("WholeChain", 3L);
            }
        });
    }

    private CertificateChainScope() {
    }

    public static final int None = 0;

    public static final int ExcludeRoot = 1;

    public static final int EndCertOnly = 2;

    public static final int WholeChain = 3;
}
