package com.belvovio.viewer.internal.ocsp.response;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspException;

/**
 * The responseBytes produced by responder.
 */
public final class ResponseBytes {
    private Asn1Sequence responseType;
    private Asn1Sequence response;

    /**
     * Gets  the response type.
     *
     * @return Type of the response.
     */
    public Asn1Sequence getResponseType() {
        return this.responseType;
    }

    /**
     * Gets  the field response contains the DER encoding of the ASN.1 type.
     *
     * @return Response.
     */
    public Asn1Sequence getResponse() {
        return this.response;
    }

    /**
     * Initializes a new instance of the {@link ResponseBytes} class.
     *
     * @param asn1Object The asn.1 object.
     */
    public ResponseBytes(Asn1Sequence asn1Object) {
        // The element is in Sequence so we need first receive all sequence
        Asn1Sequence seq = asn1Object.get(0);

        // The outer object only wraps the real sequence. Exactly two inner elements are accepted,
        // the response type and then the encoded response, and any other count throws.
        if (seq.size() != 2) {
            throw new OcspException("Wrong number of elements in sequence (seq).");
        }

        // Fields are positional: index 0 is the type and index 1 is the response.
        this.responseType = seq.get(0);
        // encoded basic ocsp response here
        this.response = seq.get(1);
    }

    /**
     * Initializes a new instance of the {@link ResponseBytes} class.
     *
     * @param responseType Type of the response.
     * @param response The response.
     */
    public ResponseBytes(Asn1Sequence responseType, Asn1Sequence response) {
        // Both parts are required. A null in either one throws OcspException before any field is
        // set.
        if (responseType == null) {
            throw new OcspException("The responseType parameter is null.");
        }
        if (response == null) {
            throw new OcspException("The response parameter is null.");
        }

        this.responseType = responseType;
        this.response = response;
    }

}
