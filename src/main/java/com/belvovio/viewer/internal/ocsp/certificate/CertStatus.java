package com.belvovio.viewer.internal.ocsp.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ocspstatus.RevokedInfo;

/**
 * CertStatus ::= CHOICE {
 * good        [0]     IMPLICIT NULL,
 * revoked     [1]     IMPLICIT RevokedInfo,
 * unknown     [2]     IMPLICIT UnknownInfo }
 */
public final class CertStatus {

    private int status;

    /**
     * Gets  the status.
     *
     * @return The status.
     */
    public int getStatus() {
        return this.status;
    }

    /**
     * The status info.
     */
    private Asn1Sequence statusInfo;

    /**
     * Gets  the status info.
     *
     * @return The status info.
     */
    public Asn1Sequence getStatusInfo() {
        return this.statusInfo;
    }

    /**
     * Initializes a new instance of the {@link CertStatus} class.
     *
     * @param certStatus The ANS.1 cert status.
     */
    public CertStatus(Asn1Sequence certStatus) {
        // status keeps getTag(), while the switch uses getTagValue().
        // SingleResponse.getCertStatusInfo compares status against 0 and 1.
        this.status = certStatus.getTag();
        switch (certStatus.getTagValue()) {
            case 0: // good
                // Good and unknown both get a NULL-tagged (5) element holding one zero byte as
                // placeholder info.
                this.statusInfo = new Asn1Sequence(5, new byte[] { 0 });
                break;
            case 1: // revoked
                // For revoked, the whole status element is handed to RevokedInfo.
                this.statusInfo = new RevokedInfo(certStatus);
                break;
            case 2: // unknown
                this.statusInfo = new Asn1Sequence(5, new byte[] { 0 });
                break;
            // Any other tag value leaves statusInfo null.
            default:
                break;
        }
    }

}
