package com.belvovio.viewer.internal.ocsp.response;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.Extension;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.Extensions;

/**
 * ASN.1 def for OCSP Responder's certificate revocation query response
 * structure
 */
public final class ResponseData {

    /**
     * Default version (INTEGER tag, value 0)
     */
    private static final Asn1Sequence DEFAULT_VERSION = new Asn1Sequence(2, new byte[] { 0 });

    /**
     *	True if the version present
     */
    private boolean versionPresent;

    private Asn1Sequence version;

    /**
     * Gets a value indicating whether the version present in the response data structure is present.
     *
     * @return If the version present in the response data structure is present returns TRUE, otherwise FALSE.
     */
    public boolean isVersionPresent() {
        return this.versionPresent;
    }

    /**
     * Gets  the version.
     *
     * @return The version
     */
    public Asn1Sequence getVersion() {
        return this.version;
    }

    private ResponderId responderId;

    /**
     * Gets  the id of the responder which created this response.
     *
     * @return The responder id.
     */
    public ResponderId getResponderId() {
        return this.responderId;
    }

    private Asn1Sequence producedAt;

    /**
     * Gets
     * The producedAt is the time at which the responder generated the response
     *
     * @return The produced at.
     */
    public Asn1Sequence getProducedAt() {
        return this.producedAt;
    }

    private Extensions extensions;

    /**
     * Gets  the extensions of the responder.
     *
     * @return The extensions.
     */
    public Extensions getExtensions() {
        return this.extensions;
    }

    /**
     * Initializes a new instance of the {@link ResponseData} class.
     *
     * @param asn1Object The ASN.1 object.
     */
    public ResponseData(Asn1Sequence asn1Object) {
        // seqObjNo points at the next element to read. It starts at 0 and moves past the version
        // only when a [0]-tagged element leads.
        int seqObjNo = 0;

        // An element tagged [0] first is the explicit version
        if (asn1Object.get(seqObjNo).getTag() == 0) {
            this.versionPresent = true;
            this.version = asn1Object.get(seqObjNo);
            seqObjNo++; // 1
        } else {
            // With no leading [0] element, the version falls back to the shared INTEGER 0 constant
            // and versionPresent stays false.
            this.version = DEFAULT_VERSION;
        }

        this.responderId = new ResponderId(asn1Object.get(seqObjNo++));
        seqObjNo++;
        this.producedAt = asn1Object.get(seqObjNo++);

        // an optional remaining element holds the extensions
        if (asn1Object.size() > seqObjNo) {
            // Extensions are created only when an element follows producedAt, so getExtensions
            // returns null otherwise. Only that one element is wrapped, as a single Extension.
            this.extensions = new Extensions();

            this.extensions.addItem(new Extension(asn1Object.get(seqObjNo).getEncoded()));
        }
    }

}
