package com.belvovio.viewer.internal.ocsp.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspException;

/**
 * ASN.1 Description:
 * {@code
 * OBJECT IDENTIFIER hashAlgorithm, OCTET STRING issuerNameHash, OCTET STRING issuerKeyHash, CertificateSerialNumber serialNumber }
 * }
 */
public final class CertId {
    private final ObjectIdentifier hashAlgorithm;

    /**
     * Gets  the hash algorithm.
     *
     * @return The hash algorithm.
     */
    public ObjectIdentifier getHashAlgorithm() {
        return this.hashAlgorithm;
    }

    private final Asn1Sequence issuerNameHash;

    /**
     * Gets  the issuer name hash.
     *
     * @return The issuer name hash.
     */
    public Asn1Sequence getIssuerNameHash() {
        return this.issuerNameHash;
    }

    private final Asn1Sequence issuerKeyHash;

    /**
     * Gets  the issuer key hash.
     *
     * @return The issuer key hash.
     */
    public Asn1Sequence getIssuerKeyHash() {
        return this.issuerKeyHash;
    }

    private final Asn1Sequence serialNumber;

    /**
     * Gets  the Certificate serial number.
     *
     * @return The certificate serial number.
     */
    public Asn1Sequence getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Initializes a new instance of the {@link CertId} class.
     *
     * @param hashAlgorithm The hash algorithm.
     * @param issuerNameHash The issuer name hash.
     * @param issuerKeyHash The issuer key hash.
     * @param serialNumber The serial number.
     */
    public CertId(ObjectIdentifier hashAlgorithm, Asn1Sequence issuerNameHash, Asn1Sequence issuerKeyHash, Asn1Sequence serialNumber) {
        // Values are stored as given, without checks. toAsn1Object emits them in this same order.
        this.hashAlgorithm = hashAlgorithm;
        this.issuerNameHash = issuerNameHash;
        this.issuerKeyHash = issuerKeyHash;
        this.serialNumber = serialNumber;
    }

    /**
     * Initializes a new instance of the {@link CertId} class.
     *
     * @param certId The asn.1 certificate ID.
     */
    public CertId(Asn1Sequence certId) {
        // Exactly four elements are required, in the order hashAlgorithm, issuerNameHash,
        // issuerKeyHash, serialNumber. Any other count throws OcspException.
        if (certId.size() != 4) {
            throw new OcspException("Wrong number of elements in sequence (seq)");
        }

        this.hashAlgorithm = new ObjectIdentifier(certId.get(0));
        this.issuerNameHash = new Asn1Sequence(certId.get(1));
        this.issuerKeyHash = new Asn1Sequence(certId.get(2));
        this.serialNumber = new Asn1Sequence(certId.get(3));
    }

    /**
     * The output order must match the order read by the ASN.1 constructor, so that a parsed CertId
     * rebuilt here keeps each field in its position. For example, the serial number stays at index
     * 3.
     */
    public Asn1Sequence toAsn1Object() {
        // 48 is the SEQUENCE tag
        Asn1Sequence asn1 = new Asn1Sequence(48);
        asn1.add(this.hashAlgorithm);
        asn1.add(this.issuerNameHash);
        asn1.add(this.issuerKeyHash);
        asn1.add(this.serialNumber);
        return asn1;
    }
}
