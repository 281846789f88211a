/*
 * Mutable options for producing signed data: signer certificate, extra certificates, signed and
 * unsigned attribute collections, digest algorithm OID, and integer type and version. Every
 * constructor starts from the no-argument defaults and then overrides the version or the
 * certificate.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.CompositeMode;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.CryptoAttributeCollection;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.SignatureContext;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509Cert;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509CertCollection;

public final class SignedDataOptions {

    private X509Cert certificate;
    private X509CertCollection certificates;
    private int type;
    private CryptoAttributeCollection signedAttributes;
    private CryptoAttributeCollection unsignedAttributes;
    private CompositeMode digestAlgorithm;
    private int version;

    /**
     * Defaults are version 1, type 1, empty attribute and certificate collections, and SHA-1
     * (1.3.14.3.2.26) as the digest algorithm; the signer certificate stays null until one is
     * given.
     */
    public SignedDataOptions() {
        this.version = 1;
        this.type = 1;
        this.signedAttributes = new CryptoAttributeCollection();
        this.unsignedAttributes = new CryptoAttributeCollection();
        this.digestAlgorithm = new CompositeMode("1.3.14.3.2.26");
        this.certificates = new X509CertCollection();
    }

    /**
     * The argument sets version, not type, which stays 1; 0 is mapped to 1 here instead of raising
     * the error that setVersion raises.
     */
    public SignedDataOptions(int type) {
        this();
        if (type == 0) {
            this.version = 1;
        } else {
            this.version = type;
        }
    }

    public SignedDataOptions(int type, X509Cert signerCertificate) {
        this(type);
        this.certificate = signerCertificate;
    }

    public SignedDataOptions(X509Cert signerCertificate) {
        this();
        this.certificate = signerCertificate;
    }

    public SignedDataOptions(SignatureContext context) {
        this();
    }

    /**
     * Returns the stored collection itself, so callers add attributes by changing it in place;
     * getCertificates and getUnsignedAttributes work the same way.
     */
    public CryptoAttributeCollection getSignedAttributes() {
        return this.signedAttributes;
    }

    public X509Cert getCertificate() {
        return this.certificate;
    }

    public void setCertificate(X509Cert value) {
        this.certificate = value;
    }

    public X509CertCollection getCertificates() {
        return this.certificates;
    }

    public CompositeMode getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    public void setDigestAlgorithm(CompositeMode value) {
        this.digestAlgorithm = value;
    }

    public int getType() {
        return type;
    }

    /**
     * Nothing is checked here, so any value, 0 included, is stored.
     */
    public void setType(int value) {
        this.type = value;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int value) {
        // Only 0 is rejected; negative and other values are kept as given.
        if (value == 0) {
            throw new ArgumentException("value");
        }
        this.version = value;
    }

    public CryptoAttributeCollection getUnsignedAttributes() {
        return this.unsignedAttributes;
    }
}
