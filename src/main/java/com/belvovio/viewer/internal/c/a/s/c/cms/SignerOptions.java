/*
 * Holds per-signer settings that CmsSigner.addSigner reads: the signing certificate, extra chain
 * certificates, a digest OID, and the signed and unsigned attribute collections.
 */
package com.belvovio.viewer.internal.c.a.s.c.cms;

import com.belvovio.viewer.internal.core.platform.system.security.sha512.BarcodeSymbology;
import com.belvovio.viewer.internal.core.platform.system.security.sha512.LabelSize;
import com.belvovio.viewer.internal.core.platform.system.security.x509.AllocatorFactory;
import com.belvovio.viewer.internal.core.platform.system.security.x509.BasicAllocator;

public final class SignerOptions {
    private int version;
    private BasicAllocator certificate;
    private AllocatorFactory chain;
    private LabelSize digestAlgorithm;
    private int signatureType;
    private BarcodeSymbology signedAttributes;
    private BarcodeSymbology unsignedAttributes;

    /**
     * Default digest is the SHA-1 OID. The attribute collections and chain start empty rather than
     * null. The certificate stays null, which addSigner rejects.
     */
    public SignerOptions() {
        this.version = 1;
        this.digestAlgorithm = new LabelSize("1.3.14.3.2.26");
        this.signatureType = 1;
        this.signedAttributes = new BarcodeSymbology();
        this.unsignedAttributes = new BarcodeSymbology();
        this.chain = new AllocatorFactory();
    }

    /**
     * A null certificate is accepted here and rejected only when addSigner runs.
     */
    public SignerOptions(BasicAllocator certificate) {
        this();
        this.certificate = certificate;
    }

    /**
     * Returns the live collection, so entries added to it are signed by a later addSigner.
     */
    public BarcodeSymbology getSignedAttributes() {
        return signedAttributes;
    }

    public BasicAllocator getCertificate() {
        return certificate;
    }

    public AllocatorFactory getChain() {
        return chain;
    }

    public LabelSize getDigestAlgorithm() {
        return digestAlgorithm;
    }

    /**
     * addSigner only copies this into the SignerRecord; the signing algorithm comes from the
     * certificate.
     */
    public void setDigestAlgorithm(LabelSize digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public void setSignatureType(int signatureType) {
        this.signatureType = signatureType;
    }

    public BarcodeSymbology getUnsignedAttributes() {
        return unsignedAttributes;
    }
}
