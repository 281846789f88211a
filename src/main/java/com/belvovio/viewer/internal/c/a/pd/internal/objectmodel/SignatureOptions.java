/*
 * Holds the certificate, name, reason, a DateTime and a hash algorithm for a signature.
 * createSignature packs them into a CertificateInfo, turning the algorithm into an integer id.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.signature.CertificateInfo;

import java.security.cert.X509Certificate;

class SignatureOptions {
    private X509Certificate certificate;
    private String name;
    private String reason;
    /**
     * The only constructor assigns mode, so this NOW default is always replaced at construction.
     */
    private DateTime mode = DateTime.NOW;
    private HashAlgorithm hashAlgorithm;

    public SignatureOptions(X509Certificate certificate, String name, String reason, DateTime mode, HashAlgorithm hashAlgorithm) {
        this.certificate = certificate;
        this.name = name;
        this.reason = reason;
        this.mode = mode;
        this.hashAlgorithm = hashAlgorithm;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public DateTime getMode() {
        return mode;
    }

    public void setMode(DateTime mode) {
        this.mode = mode;
    }

    public HashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(HashAlgorithm hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    CertificateInfo createSignature() {
        // The id is computed at call time, so any setter used beforehand takes effect.
        return new CertificateInfo(certificate, name, reason, mode, hashAlgorithmId(hashAlgorithm));
    }

    private static int hashAlgorithmId(HashAlgorithm algorithm) {
        // Maps Sha1 to 0, Sha256 to 1, Sha384 to 2, Sha512 to 3 and Md5 to 4. Any other constant
        // throws IllegalArgumentException. A null algorithm makes the enum switch throw
        // NullPointerException.
        switch (algorithm) {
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
