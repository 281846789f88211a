package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.cms.signing.CmsSignerInfo;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.SignerInformationVerifier;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.AttributeSet;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.CompositeMode;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509Cert;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509CertCollection;

import java.util.ArrayList;

/**
 * Contains the signature information of a single signer in a Cryptographic Message Syntax (CMS) structure.
 */
public final class SignerInfo {
    /**
     * The fields are set once by the constructor, and no setter is provided.
     */
    private RecipientKeyId signerId;
    private X509Cert certificate;
    private CompositeMode digestAlgorithm;
    private SignerInfoCollection counterSignatures;
    private AttributeSet signedAttributes;
    private AttributeSet unsignedAttributes;
    private int version;
    /**
     * This is the library's signer record, and verification runs against it.
     */
    private SignerInformation signerInformation;

    /**
     * Built by SignedCms in decode and addSigner, and accessible only within this package.
     */
    SignerInfo(RecipientKeyId signerId, X509Cert certificate, CompositeMode digestAlgorithm,
            SignerInfoCollection counterSignatures, AttributeSet signedAttributes,
            AttributeSet unsignedAttributes, int version, SignerInformation signerInformation) {

        this.signerId = signerId;
        this.certificate = certificate;
        this.digestAlgorithm = digestAlgorithm;
        this.counterSignatures = counterSignatures;
        this.signedAttributes = signedAttributes;
        this.unsignedAttributes = unsignedAttributes;
        this.version = version;
        this.signerInformation = signerInformation;
    }

    /**
     * Gets the signed attributes of this signer.
     * 
     * @return The signed attributes.
     */
    public AttributeSet getSignedAttributes() {
        return this.signedAttributes;
    }

    /**
     * Gets the certificate of this signer.
     * 
     * @return The signing certificate.
     */
    public X509Cert getCertificate() {
        return this.certificate;
    }

    /**
     * Gets the counter signature information for the current signer.
     * 
     * @return The counter signature information for the current signer.
     */
    public SignerInfoCollection getCounterSignatures() {
        return this.counterSignatures;
    }

    /**
     * Gets the digest algorithm that is used in the hashing and signing calculation.
     * 
     * @return The digest algorithm that is used in the hashing and signing calculation.
     */
    public CompositeMode getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    /**
     * Gets the signer identifier.
     * 
     * @return The signer identifier.
     */
    public RecipientKeyId getSignerId() {
        return this.signerId;
    }

    /**
     * Gets the unsigned attributes of this signer.
     * 
     * @return The unsigned attributes.
     */
    public AttributeSet getUnsignedAttributes() {
        return this.unsignedAttributes;
    }

    /**
     * Gets the version of the signer information.
     * 
     * @return Returns the version.
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * Has no effect.
     */
    public void refresh() {
    }

    /**
     * Verifies the digital signature of this signer with its own certificate.
     * 
     * @param writeOnly true to check the signature only; false to also check the certificate's path.
     */
    public void verify(boolean writeOnly) {
        // Checks the signature against the signer's own certificate, so a null certificate fails.
        // Any failure throws a CryptographicException.
        this.verifyCertificate(this.certificate, writeOnly);
    }

    /**
     * Verifies the digital signature of this signer with its own certificate.
     * 
     * @param extraStore Additional certificates; they are not used as the signing key.
     * @param writeOnly true to check the signature only; false to also check the certificate's path.
     */
    public void verifyAll(X509CertCollection extraStore, boolean writeOnly) {
        // Checks the signature against the signer's own certificate, as verify does.
        this.verifyCertificate(this.certificate, writeOnly);
    }
    
    private void verifyCertificate(X509Cert cert, boolean force) {
        try {
            SignerInformationVerifier sigVerifier = new JcaSimpleSignerInfoVerifierBuilder()
                    .setProvider(BouncyCastleUtils.getProviderName()).build(new X509CertificateHolder(cert.getRawData()));
            if (!this.signerInformation.verify(sigVerifier)) {
                throw new CryptographicException("Invalid signature");
            }
            if (!force) {
                // This signer holds no other certificates, so only a trusted issuer completes the path.
                CmsSignerInfo.verifyChain(cert.getRawData(), new ArrayList<byte[]>());
            }
        } catch (Throwable t) {
            // Wraps every failure, including the invalid-signature case, and keeps the original
            // message.
            throw new CryptographicException(t.getMessage());
        }
    }

    /**
     * Not supported without a signer; always throws.
     */
    public void counterSign() {
        throw new NotSupportedException(
                "This requires that the current process is running in user interactive mode. Try to use ComputeCounterSignature(CmsSigner) method.");
    }

    /**
     * Not implemented.
     * 
     * @param signer The signing information for the counter signature.
     */
    public void counterSignWith(SignedDataOptions signer) {
        // The null check comes first, so a null signer is reported as ArgumentNullException rather
        // than NotImplementedException.
        if (signer == null) {
            throw new ArgumentNullException("signer");
        }

        throw new NotImplementedException();
    }

    /**
     * Not implemented.
     * 
     * @param counterSignerInfo A counter signature of this signer.
     */
    public void addCounterSignature(SignerInfo counterSignerInfo) {
        throw new NotImplementedException();
    }

    /**
     * Removes the counter signature at the specified index.
     * 
     * @param index The index of the counter signature.
     */
    public void removeCounterSignatureAt(int index) {
        // Index must lie in [0, size of the counter-signature collection).
        if ((index < 0) || (index >= this.counterSignatures.size())) {
            throw new ArgumentException("index was out of range");
        }
        this.addCounterSignature(this.counterSignatures.get(index));
    }
}
