/*
 * Holds a signer certificate, location, reason, a DateTime named encryptionAlgorithm and a hash
 * algorithm. toInternal converts them into a CertificateInfo, with the hash algorithm reduced to
 * an integer code. The class is package-private, so it can be built and read only inside this
 * package.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.signature.CertificateInfo;

import java.security.cert.X509Certificate;

/**
 * Represents options for signing PDF files.
 */
class SignatureOptions {

    private X509Certificate certificate;
    private String location;
    private String reason;
    /**
     * Starts at DateTime.MIN_VALUE, but the only constructor replaces it with the argument given.
     */
    private DateTime encryptionAlgorithm = DateTime.MIN_VALUE;
    private DigitalSignatureHashAlgorithm hashAlgorithm;

    /**
     * Initializes a new instance of the {@link SignatureOptions} class.
     *
     * @param certificate         Signer certificate.
     * @param location            Signing location.
     * @param reason              Signing reason.
     * @param encryptionAlgorithm Encryption algorithm.
     * @param hashAlgorithm       Hashing algorithm.
     */
    public SignatureOptions(X509Certificate certificate, String location, String reason, DateTime encryptionAlgorithm, DigitalSignatureHashAlgorithm hashAlgorithm) {
        this.certificate = certificate;
        this.location = location;
        this.reason = reason;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }

    /**
     * Signer certificate.
     */
    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    /**
     * Signing location.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Signing reason.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Encryption algorithm.
     */
    public DateTime getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(DateTime encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    /**
     * Hashing algorithm.
     */
    public DigitalSignatureHashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(DigitalSignatureHashAlgorithm hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    /**
     * Reads the fields at call time and passes the certificate, location, reason and
     * encryptionAlgorithm through unchanged.
     */
    CertificateInfo toInternal() {
        return new CertificateInfo(certificate, location, reason, encryptionAlgorithm, hashAlgorithmCode(hashAlgorithm));
    }

    /**
     * Sha1 maps to 0, Sha256 to 1, Sha384 to 2, Sha512 to 3 and Md5 to 4. Any other constant
     * throws IllegalArgumentException, and a null value fails with NullPointerException at the
     * switch.
     */
    private static int hashAlgorithmCode(DigitalSignatureHashAlgorithm hashAlgorithm) {
        switch (hashAlgorithm) {
            case Sha1:
                return 0;

            case Sha256:
                return 1;

            case Sha384:
                return 2;

            case Sha512:
                return 3;

            case Md5:
                return 4;

            default:
                throw new IllegalArgumentException("Invalid value: PdfDigitalSignatureHashAlgorithm");
        }
    }

}
