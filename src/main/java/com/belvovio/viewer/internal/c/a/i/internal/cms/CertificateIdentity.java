/*
 * Immutable pairing of a required, non-null X509Cert with an integer certificate type that
 * defaults to 1.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509Cert;

public final class CertificateIdentity {

    private int type;
    private X509Cert certificate;

    public CertificateIdentity(X509Cert certificate) {
        if (certificate == null) {
            throw new ArgumentNullException("certificate");
        }
        this.type = 1;
        this.certificate = certificate;
    }

    public CertificateIdentity(int certificateType, X509Cert certificate) {
        if (certificate == null) {
            throw new ArgumentNullException("certificate");
        }
        // A type of 0 counts as unset and is replaced by 1, so getType never returns 0; any other
        // value, negatives included, is stored unchanged.
        if (certificateType == 0) {
            this.type = 1;
        } else {
            this.type = certificateType;
        }
        this.certificate = certificate;
    }

    public X509Cert getCertificate() {
        return this.certificate;
    }

    public int getType() {
        return this.type;
    }
}
