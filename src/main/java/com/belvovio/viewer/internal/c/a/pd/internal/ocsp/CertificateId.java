/*
 * Wraps a CertId that is either given directly or assembled from a hash algorithm name, a
 * certificate context and a serial number, and compares instances by that wrapped id. The building
 * path parses the certificate's raw data with BasicResponse and encodes the issuer-certificate
 * name and a public-key value with Asn1Encoder. It then places both, with the serial item, into a
 * new CertId. Any runtime failure on that path becomes an OcspException carrying the cause.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocsp;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Encoder;
import com.belvovio.viewer.internal.ocsp.certificate.CertId;
import com.belvovio.viewer.internal.c.a.pd.internal.certid.CertificateBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.ContentHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.CrossPaintContext;

import java.math.BigInteger;

public final class CertificateId {
    private final CertId certificateId;

    /**
     * @return The underlying certificate id.
     */
    public CertId getCertificateId() {
        return this.certificateId;
    }

    public CertificateId(CertId id) {
        if (id == null) {
            // A null id is rejected here, so every instance holds a non-null CertId, which equals
            // and hashCode rely on.
            throw new OcspException("The id parameter is null.");
        }

        this.certificateId = id;
    }

    /**
     * Create from an issuer certificate and a serial number.
     * 
     * @param hashName
     *            The hash algorithm to use for calculating
     */
    public CertificateId(String hashName, CrossPaintContext cs, BigInteger serialNumber) {
        // The algorithm identifier gets an empty tag 5 parameter sequence. The serial's
        // two's-complement bytes from BigInteger are wrapped as a tag 2 item.
        AlgorithmIdentifier idAlg = new AlgorithmIdentifier(hashName, new Asn1Sequence(5, new byte[] {}));

        byte[] array = serialNumber.toByteArray();

        ArrayUtil.verify(ArrayUtil.of(array));

        this.certificateId = buildCertId(idAlg, cs, new Asn1Sequence(2, array));
    }

    public byte[] getIssuerNameHash() {
        return this.certificateId.getIssuerNameHash().getBytes();

    }

    public BigInteger getSerialNumber() {
        return BigInteger.valueOf(this.certificateId.getSerialNumber().getIntValue());
    }

    /**
     * @return The ASN.1 form of the underlying id.
     */
    public Asn1Sequence getSerialNumberAsn1() {
        return this.certificateId.toAsn1Object();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        // When TypeHelper.as yields null for obj, the ids are unequal. Otherwise equality and
        // hashCode both defer to the wrapped CertId, which keeps them consistent.
        CertificateId cid = TypeHelper.as(obj, CertificateId.class);
        if (cid == null)
            return false;

        return this.certificateId.equals(cid.certificateId);
    }

    @Override
    public int hashCode() {
        return this.certificateId.hashCode();
    }

    private static CertId buildCertId(AlgorithmIdentifier hashAlgorithm, CrossPaintContext cs, Asn1Sequence valueItems) {
        try {
            // The certificate's raw data is read as a BasicResponse, so the issuer certificate is
            // the item at position verOffset + 5 of its first element.
            CertificateBlock obj = new BasicResponse(new Asn1Sequence(cs.getRawCertData())).getIssuerCertificate();
            Asn1Encoder encoder = new Asn1Encoder();
            // Hashing name
            byte[] name = encoder.encode(obj.getName());
            // Create a Subject Public Key Info object from the public key
            final AlgorithmIdentifier algIdRsaEncryption = new AlgorithmIdentifier("1.2.840.113549.1.1.1",
                    new Asn1Sequence(5, new byte[] { 0 }));
            // The public key is wrapped in a ContentHeader and paired with the identifier. Only
            // the pair's value is encoded below, so the identifier does not enter the key bytes.
            final ContentHeader publicKeyItem = new ContentHeader(cs.getPublicKey());
            final AlgorithmPair publicKeyInfo = new AlgorithmPair(algIdRsaEncryption, publicKeyItem);

            // Hashing key
            byte[] key = encoder.encode(publicKeyInfo.getValue().getEncoded());
            // The name and key encodings are each wrapped as tag 4 items, and hashAlgorithm is
            // stored alongside them unchanged.
            return new CertId(hashAlgorithm, new Asn1Sequence(4, name), new Asn1Sequence(4, key), valueItems);
        } catch (RuntimeException e) {
            throw new OcspException("Problem while creating ID.", e);
        }
    }
}
