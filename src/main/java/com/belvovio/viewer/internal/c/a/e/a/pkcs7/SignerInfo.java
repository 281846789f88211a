/*
 * Holds what SignedData.load collects for one signer, including the certificate it matched and the
 * parsed entry it came from. The constructor is package-private, so instances are created inside
 * this package.
 */
package com.belvovio.viewer.internal.c.a.e.a.pkcs7;

import com.belvovio.viewer.internal.lib.shared.port.security.cms.SignerInfoEntry;
import com.belvovio.viewer.internal.lib.shared.port.security.cryptography.AlgorithmSet;
import com.belvovio.viewer.internal.lib.shared.port.security.cryptography.ObjectIdentifier;
import com.belvovio.viewer.internal.lib.shared.port.system.cryptography.x509.CertificateEntry;

public final class SignerInfo {
    private SignerIdentifier signerIdentifier;
    private CertificateEntry certificate;
    private ObjectIdentifier digestAlgorithm;
    /**
     * load passes a new, empty SignerInfoCollection here.
     */
    private SignerInfoCollection signedAttributes;
    /**
     * Built by SignatureHelper.toSignerStore. It is empty, never null, when the source attribute
     * table is null.
     */
    private AlgorithmSet digestAlgorithms;
    private AlgorithmSet signatureAlgorithms;
    private int version;
    /**
     * The parsed entry from the message, kept alongside the converted values.
     */
    private SignerInfoEntry sourceSignerInfo;

    SignerInfo(SignerIdentifier signerIdentifier, CertificateEntry certificate, ObjectIdentifier digestAlgorithm,
               SignerInfoCollection signedAttributes, AlgorithmSet digestAlgorithms, AlgorithmSet signatureAlgorithms,
               int version, SignerInfoEntry sourceSignerInfo) {
        this.signerIdentifier = signerIdentifier;
        this.certificate = certificate;
        this.digestAlgorithm = digestAlgorithm;
        this.signedAttributes = signedAttributes;
        this.digestAlgorithms = digestAlgorithms;
        this.signatureAlgorithms = signatureAlgorithms;
        this.version = version;
        this.sourceSignerInfo = sourceSignerInfo;
    }
}
