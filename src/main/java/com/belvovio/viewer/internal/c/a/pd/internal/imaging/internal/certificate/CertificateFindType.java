/*
 * Lists fifteen ways of selecting certificates, numbered 0 to 14, as int constants. The static
 * block registers the same name and value pairs with EnumBase, so each name resolves to its
 * number. The numbers are consecutive codes, not bit flags, so a value holds one criterion at a
 * time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CertificateFindType extends EnumBase {

    static {
        // Each addConstant pair must keep the same name and value as the matching public int
        // below; changing only one side makes the registered name and the constant disagree.
        register(new EnumBase.ConstantEnumBuilder(CertificateFindType.class, Integer.class) {
            {
                this.addConstant("FindByThumbprint", 0L);
                this.addConstant("FindBySubjectName", 1L);
                this.addConstant("FindBySubjectDistinguishedName", 2L);
                this.addConstant("FindByIssuerName", 3L);
                this.addConstant("FindByIssuerDistinguishedName", 4L);
                this.addConstant("FindBySerialNumber", 5L);
                this.addConstant("FindByTimeValid", 6L);
                this.addConstant("FindByTimeNotYetValid", 7L);
                this.addConstant("FindByTimeExpired", 8L);
                this.addConstant("FindByTemplateName", 9L);
                this.addConstant("FindByApplicationPolicy", 10L);
                this.addConstant("FindByCertificatePolicy", 11L);
                this.addConstant("FindByExtension", 12L);
                this.addConstant("FindByKeyUsage", 13L);
                this.addConstant("FindBySubjectKeyIdentifier", 14L);
            }
        });
    }

    private CertificateFindType() {
    }

    /**
     * Callers compare these ints directly, so a criterion is identified by its value, not by its
     * position in the list.
     */
    public static final int FindByThumbprint = 0;

    public static final int FindBySubjectName = 1;

    public static final int FindBySubjectDistinguishedName = 2;

    public static final int FindByIssuerName = 3;

    public static final int FindByIssuerDistinguishedName = 4;

    public static final int FindBySerialNumber = 5;

    public static final int FindByTimeValid = 6;

    public static final int FindByTimeNotYetValid = 7;

    public static final int FindByTimeExpired = 8;

    public static final int FindByTemplateName = 9;

    public static final int FindByApplicationPolicy = 10;

    public static final int FindByCertificatePolicy = 11;

    public static final int FindByExtension = 12;

    public static final int FindByKeyUsage = 13;

    public static final int FindBySubjectKeyIdentifier = 14;
}
