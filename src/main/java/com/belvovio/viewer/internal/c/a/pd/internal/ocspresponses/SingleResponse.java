/*
 * Thin wrapper over the ASN.1 single response. It forwards extensions and status unchanged, wraps
 * the certificate id in a new CertificateId on each call, and returns the wrapped object's
 * toAsn1Object result as the timestamp.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocspresponses;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.CertStatusInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.CertificateId;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.x509.extensions.ExtensionList;

/**
 * The OCSP single response object.
 */
public final class SingleResponse {
    private final com.belvovio.viewer.internal.c.a.pd.internal.ocspasn1.SingleResponse singleResponse;

    public SingleResponse(com.belvovio.viewer.internal.c.a.pd.internal.ocspasn1.SingleResponse singleResponse) {
        this.singleResponse = singleResponse;
    }

    public ExtensionList getExtensions() {
        return singleResponse.getExtensions();
    }

    public CertificateId getCertificateId() {
        // A new CertificateId is built on every call, so two calls never return the same instance.
        return new CertificateId(singleResponse.getCertId());
    }

    public CertStatusInfo getStatus() {
        return singleResponse.getCertStatusInfo();
    }

    public Asn1Sequence getTimestamp() {
        // The timestamp is the toAsn1Object result of the whole wrapped single response, not a
        // separate field of it.
        return singleResponse.toAsn1Object();
    }

}
