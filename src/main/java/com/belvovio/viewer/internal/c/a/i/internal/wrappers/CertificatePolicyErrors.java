/*
 * Bit-flag codes for certificate checks, registered with EnumBase as a flags enum. Each non-zero
 * value is a distinct power of two, so values can be combined: for example, 2 | 4 = 6 holds both
 * the name-mismatch and chain-errors bits, while 0 means no bit is set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wrappers;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
@SuppressWarnings({"UnusedDeclaration"})
public final class CertificatePolicyErrors extends EnumBase {
    public static final int none = 0;
    public static final int remoteCertificateNotAvailable = 1;
    public static final int remoteCertificateNameMismatch = 2;
    public static final int remoteCertificateChainErrors = 4;

    private CertificatePolicyErrors() {
    }

    static {
        register(new FlagsEnumInfo(CertificatePolicyErrors.class, Integer.class) {{
            addConstant("None", 0);
            addConstant("RemoteCertificateNotAvailable", 1);
            addConstant("RemoteCertificateNameMismatch", 2);
            addConstant("RemoteCertificateChainErrors", 4);
        }});
    }
}
