/*
 * Wraps the ASN.1-level OCSP response type, built from an existing instance or from raw bytes
 * parsed through a memory stream. Runtime exceptions raised while parsing are rethrown as
 * OcspException. getContent returns null when the response has no bytes. It decodes the content
 * into a ResponseData when the response type is the basic-response identifier, and otherwise
 * returns the raw response object. Equality and hash code are delegated to the wrapped instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocspresponses;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ocspasn1.BasicOcspResponse;
import com.belvovio.viewer.internal.ocsp.response.ResponseBytes;

/**
 * Wraps a parsed OCSP response.
 */
public final class OcspResponse {
    /**
     * Every accessor reads through this field, and two wrappers compare equal exactly when their
     * wrapped responses do.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ocspasn1.OcspResponse wrapped;

    public OcspResponse(com.belvovio.viewer.internal.c.a.pd.internal.ocspasn1.OcspResponse wrapped) {
        this.wrapped = wrapped;
    }

    public OcspResponse(byte[] response) {
        // Byte input goes through the private stream constructor, so parsing and its error
        // wrapping live in one place.
        this(new MemoryStream2(response));
    }

    private OcspResponse(Stream input) {
        try {
            this.wrapped = new com.belvovio.viewer.internal.c.a.pd.internal.ocspasn1.OcspResponse(new Asn1Sequence(input));
        } catch (RuntimeException e) {
            throw new OcspException("Malformed response", e);
        }
    }

    /**
     * Returns the response status.
     *
     * @return The response status.
     */
    public int getVersion() {
        // The value returned is the numeric response status of the wrapped response.
        return wrapped.getResponseStatus().getValue();
    }

    /**
     * Return the OCSP response bytestream contained OCSPResponse object.
     *
     * @return <code>null</code>, a <code>ResponseData</code> for a basic response, or the raw response otherwise.
     */
    public Object getContent() {
        ResponseBytes bytes = wrapped.getResponseBytes();
        if (bytes == null) {
            return null;
        }
        // id-pkix-ocsp-basic
        if ("1.3.6.1.5.5.7.48.1.1".equals(bytes.getResponseType().getId())) {
            try {
                // The inner octets are loaded into a fresh tag-16 sequence and handed to
                // BasicOcspResponse; any runtime failure in these steps becomes an OcspException.
                Asn1Sequence responseSeqAsn1 = new Asn1Sequence(16);
                responseSeqAsn1.load(bytes.getResponse().getOctets());
                return new ResponseData(new BasicOcspResponse(responseSeqAsn1));
            } catch (RuntimeException e) {
                throw new OcspException("Problem while decoding object.", e);
            }
        } else {
            return bytes.getResponse();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // A null result from tryCast makes the objects unequal; otherwise the wrapped responses
        // decide.
        OcspResponse response = TypeHelper.tryCast(obj, OcspResponse.class);
        return response != null && wrapped.equals(response.wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
