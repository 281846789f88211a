/*
 * Holds an OCSP request as a required to-be-signed part and an optional signature, and moves it to
 * and from ASN.1. One constructor takes parts already built and rejects a null to-be-signed part;
 * the other reads both parts back out of a parsed sequence. toAsn1 and getEncoded go the other
 * way, each wrapping the parts in a sequence with tag 48, which is 0x30, the DER SEQUENCE tag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocsprequest;

import com.belvovio.viewer.internal.c.a.pd.internal.certificates.CertificateInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspException;
import com.belvovio.viewer.internal.c.a.pd.internal.ocspresponse.Signature;

public final class OcspRequest {
    // Fields
    private CertificateInfo tbsRequest;
    private Signature signature; // optional

    // Methods
    public CertificateInfo getTbsRequest() {
        return tbsRequest;
    }

    public Signature getSignature() {
        return signature;
    }

    public OcspRequest(CertificateInfo newTbsRequest, Signature newSignature) {
        if (newTbsRequest == null) {
            throw new OcspException("The tbsRequest parameter in null.");
        }

        tbsRequest = newTbsRequest;
        signature = newSignature;
    }

    public OcspRequest(Asn1Sequence sequence) {
        // Element 0 is always read as the to-be-signed part; the signature is read only when the
        // sequence holds exactly two elements, so any other count leaves signature null.
        tbsRequest = new CertificateInfo(sequence.get(0));

        if (sequence.size() == 2) {
            signature = new Signature(sequence.get(1));
        }
    }

    public Asn1Sequence toAsn1() {
        Asn1Sequence sequence = new Asn1Sequence(48);
        sequence.add(tbsRequest.encode());
        if (signature != null) {
            sequence.add(signature.toAsn1());
        }

        return sequence;
    }

    public byte[] getEncoded() {
        int destinationIndex = 0;

        byte[] requestBytes = tbsRequest.encode().getEncoded();
        int totalLength = ArrayUtil.wrap(requestBytes).length();

        if (signature != null) {
            byte[] signatureBytes = signature.toAsn1().getEncoded();
            totalLength += ArrayUtil.wrap(signatureBytes).length();
        }

        // Sized to hold both encodings back to back: a 10-byte request and a 6-byte signature give
        // 16 bytes, with the request at 0 to 9 and the signature from 10.
        byte[] data = new byte[totalLength];

        ArrayUtil.wrap(requestBytes).copyTo(ArrayUtil.wrap(data), destinationIndex);
        destinationIndex += ArrayUtil.wrap(requestBytes).length();

        if (signature != null) {
            byte[] signatureBytes = signature.toAsn1().getEncoded();
            ArrayUtil.wrap(signatureBytes).copyTo(ArrayUtil.wrap(data), destinationIndex);
        }

        // The joined bytes become the content of an outer sequence, so the result is the full
        // encoded request and not the bare concatenation.
        return new Asn1Sequence(48, data).getEncoded();
    }
}
