/*
 * Names the kinds of certificate store content as int codes 0 to 6. The static block registers
 * them with EnumBase under the same names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CertificateStoreType extends EnumBase {

    static {
        register(new EnumBase.ConstantEnumBuilder(CertificateStoreType.class, Integer.class) {
            {
                this.addConstant("Unknown", 0L);
                this.addConstant("Cert", 1L);
                this.addConstant("SerializedCert", 2L);
                this.addConstant("Pfx", 3L);
                // Pkcs12 is registered with the same value as Pfx, so both names stand for code 3
                // and a stored 3 compares equal to either constant.
                this.addConstant("Pkcs12", 3L);
                this.addConstant("SerializedStore", 4L);
                this.addConstant("Pkcs7", 5L);
                this.addConstant("Authenticode", 6L);
            }
        });
    }

    private CertificateStoreType() {
    }

    public static final int Unknown = 0;

    public static final int Cert = 1;

    public static final int SerializedCert = 2;

    public static final int Pfx = 3;

    public static final int Pkcs12 = 3;

    public static final int SerializedStore = 4;

    public static final int Pkcs7 = 5;

    public static final int Authenticode = 6;
}
