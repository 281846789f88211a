package com.belvovio.viewer.internal.ocsp.response;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspException;

import java.math.BigInteger;

/**
 * OCSP response, it contains:
 * - responseStatus
 * - responseBytes (optional)
 */
public final class OcspResponse {

    private OcspResponseStatus responseStatus;

    /**
     * Gets  the response status.
     *
     * @return The response status.
     */
    public OcspResponseStatus getResponseStatus() {
        return this.responseStatus;
    }

    private ResponseBytes responseBytes;

    /**
     * Gets  the response.
     *
     * @return The response.
     */
    public ResponseBytes getResponseBytes() {
        return this.responseBytes;
    }

    /**
     * Initializes a new instance of the {@link OcspResponse} class.
     *
     * @param responseStatus The response status.
     * @param response The response.
     */
    public OcspResponse(OcspResponseStatus responseStatus, ResponseBytes response) {
        // The status is mandatory. The response bytes may be null, for example for a
        // non-successful status.
        if (responseStatus == null) {
            throw new OcspException("The responseStatus parameter is null.");
        }

        this.responseStatus = responseStatus;
        this.responseBytes = response;
    }

    /**
     * Initializes a new instance of the {@link OcspResponse} class.
     *
     * @param data The binary DER encoded.
     */
    public OcspResponse(Asn1Sequence data) {
        // The first element's bytes are read as a big-endian two's-complement integer, then
        // converted to int through decimal text. For example, bytes {0x03} become "3" and then 3.
        this.responseStatus = new OcspResponseStatus(IntParser.parse(new BigInteger(data.get(0).getBytes())
                .toString()));

        // responseBytes is set only when exactly two elements are present. Otherwise it stays
        // null.
        if (data.size() == 2) {
            this.responseBytes = new ResponseBytes(data.get(1));
        }
    }

}
