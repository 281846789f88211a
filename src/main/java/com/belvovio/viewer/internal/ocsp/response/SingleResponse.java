package com.belvovio.viewer.internal.ocsp.response;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ocspstatus.RevokedInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ocspstatus.RevokedStatus;
import com.belvovio.viewer.internal.c.a.pd.internal.ocspstatus.UnknownStatus;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.CertificateStatusInfo;
import com.belvovio.viewer.internal.ocsp.certificate.CertId;
import com.belvovio.viewer.internal.ocsp.certificate.CertStatus;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.Extension;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.Extensions;

/**
 * The response for one certificate of a responder's certificate revocation query.
 */
public final class SingleResponse {

    private CertId certId;

    /**
     * Gets  the certificate ID.
     *
     * @return The certificate ID.
     */
    public CertId getCertId() {
        return this.certId;
    }

    private CertStatus certStatus;

    /**
     * Gets  the status of a certificate.
     *
     * @return The certificate status.
     */
    public CertStatus getCertStatus() {
        return this.certStatus;
    }

    private Asn1Sequence thisUpdate;
    private Asn1Sequence nextUpdate;
    private Extensions extensions;

    /**
     * Gets  the extensions.
     *
     * @return The extensions.
     */
    public Extensions getExtensions() {
        return this.extensions;
    }

    /**
     * Gets  the certificate status info.
     *
     * @return The certificate status info.
     */
    public CertificateStatusInfo getCertStatusInfo() {
        // Status 0 (good) returns null, so callers must expect null for a good certificate. Status
        // 1 builds revoked details from the status info, and every other value yields
        // UnknownStatus.
        if (getCertStatus().getStatus() == 0) {
            return null;
        } else if (getCertStatus().getStatus() == 1) {
            return new RevokedStatus(new RevokedInfo(getCertStatus().getStatusInfo()));
        } else {
            return new UnknownStatus();
        }
    }

    /**
     * Initializes a new instance of the {@link SingleResponse} class.
     *
     * @param asn1Object The ASN.1 object.
     */
    public SingleResponse(Asn1Sequence asn1Object) {
        // Elements are positional: certId at 0, certStatus at 1, thisUpdate at 2. The optional
        // fields follow.
        this.certId = new CertId(asn1Object.get(0));
        this.certStatus = new CertStatus(asn1Object.get(1));
        this.thisUpdate = asn1Object.get(2);

        // With five or more elements, index 3 is taken as nextUpdate and index 4 as the
        // extensions, without checking tags. Elements after index 4 are ignored.
        if (asn1Object.size() > 4) {
            this.nextUpdate = asn1Object.get(3);
            this.extensions = new Extensions();

            this.extensions.addItem(new Extension(asn1Object.get(4).getEncoded()));
        } else if (asn1Object.size() > 3) {
            // the fourth element is either tagged [0] or holds the extensions
            if (asn1Object.get(3).getTag() == 0) {
                // With exactly four elements, a [0] tag marks the fourth as nextUpdate.
                this.nextUpdate = asn1Object.get(3);
            } else {
                // Otherwise the fourth element is unwrapped three levels down, and its raw data
                // becomes the single Extension. This differs from the five-element path, which
                // encodes the whole element.
                this.extensions = new Extensions();
                this.extensions.addItem(new Extension(asn1Object.get(3).get(0)
                        .get(0).get(0).getRawData()));
            }
        }
    }

    /**
     * Rebuilds the SEQUENCE in parse order: certId, status info, thisUpdate, then the optional
     * parts. Appending in any other order would change where the optional parts land.
     */
    public Asn1Sequence toAsn1Object() {
        // 48 is the SEQUENCE tag
        Asn1Sequence asn1 = new Asn1Sequence(48);

        asn1.add(this.certId.toAsn1Object());
        // The stored status info is written here, not the original tagged status element.
        asn1.add(this.certStatus.getStatusInfo());
        asn1.add(this.thisUpdate);

        // The optional parts are appended only when they were parsed or set, so a response without
        // them serialises to three elements.
        if (this.nextUpdate != null) {
            asn1.add(this.nextUpdate);
        }

        if (this.extensions != null) {
            Asn1Sequence v = new Asn1Sequence(48);
            for (Extension ext : (Iterable<Extension>) this.extensions) {
                v.add(new Asn1Sequence(ext.getRawCertData()));
            }

            // An extensions container with no items adds no empty SEQUENCE.
            if (v.size() > 0) {
                asn1.add(v);
            }
        }

        return asn1;
    }

}
