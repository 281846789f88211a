/*
 * Holds one entry of an OCSP request: a required certificate id and an optional certificate
 * collection. It is built either from values or from a parsed sequence and written back out by
 * toAsn1. The constructor that takes values rejects a null id with an OcspException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocsprequest;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspException;
import com.belvovio.viewer.internal.ocsp.certificate.CertId;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ArcTo;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.CertificateEntry;

final class SingleRequest {
    // Fields
    private CertId reqCert;
    private ArcTo certificates; // optional

    // Methods
    public CertId getReqCert() {
        return reqCert;
    }

    public ArcTo getCertificates() {
        return certificates;
    }

    public SingleRequest(CertId newReqCert, ArcTo newCertificates) {
        if (newReqCert == null) {
            throw new OcspException("The reqCert parameter is null.");
        }

        reqCert = newReqCert;
        certificates = newCertificates;
    }

    public SingleRequest(Asn1Sequence sequence) {
        reqCert = new CertId(sequence.get(0));

        // A second element is kept as the encoded bytes of a single certificate, and any further
        // elements are ignored.
        if (sequence.size() == 2) {
            certificates = new ArcTo();
            certificates.addItem(new CertificateEntry(sequence.get(1).getEncoded()));
        }
    }

    public Asn1Sequence toAsn1() {
        Asn1Sequence sequence = new Asn1Sequence(48);
        sequence.add(reqCert.toAsn1Object());

        if (certificates != null) {
            // Only the first certificate's raw data is written; a null or empty collection adds
            // nothing after the id.
            if (certificates.size() > 0) {
                sequence.add(new Asn1Sequence(certificates.get(0).getRawCertData()));
            }
        }

        return sequence;
    }
}
