/*
 * Holds one signer of a CMS signed message: its identifier, certificate, digest algorithm,
 * attributes, version and the BouncyCastle SignerInformation that verification runs against.
 * CmsSignedMessage creates instances through the package-private constructor while loading, adding
 * or re-signing signers. verify builds a verifier from the stored certificate on each call. Every
 * counter-signature operation ends in an exception, and nothing shown here fills
 * counterSignatures.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cms;

import com.belvovio.viewer.internal.cms.signing.CmsSignerInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerInformationVerifier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.AttributeTable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate.Certificate2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate.CertificateCollection;

import java.util.ArrayList;

public final class SignerInfo {
    private SignerIdentifier signerId;
    private Certificate2 certificate;
    private ObjectIdentifier digestAlgorithm;
    /**
     * Both creators in CmsSignedMessage pass a new empty collection here.
     */
    private SignerInfoCollection counterSignatures;
    private AttributeTable2 signedAttributes;
    private AttributeTable2 unsignedAttributes;
    private int version;
    /**
     * The parsed or generated entry whose signature verify checks; both creators pass a non-null
     * one.
     */
    private SignerInformation signerInformation;

    /**
     * Stores the given references without checks or copies; only code in this package can call it.
     */
    SignerInfo(SignerIdentifier signerId, Certificate2 certificate, ObjectIdentifier digestAlgorithm, SignerInfoCollection counterSignatures, AttributeTable2 signedAttributes, AttributeTable2 unsignedAttributes, int version, SignerInformation signerInformation) {
        this.signerId = signerId;
        this.certificate = certificate;
        this.digestAlgorithm = digestAlgorithm;
        this.counterSignatures = counterSignatures;
        this.signedAttributes = signedAttributes;
        this.unsignedAttributes = unsignedAttributes;
        this.version = version;
        this.signerInformation = signerInformation;
    }

    public AttributeTable2 getSignedAttributes() {
        return this.signedAttributes;
    }

    public Certificate2 getCertificate() {
        return this.certificate;
    }

    public SignerInfoCollection getCounterSignatures() {
        return this.counterSignatures;
    }

    public ObjectIdentifier getDigestAlgorithmOid() {
        return this.digestAlgorithm;
    }

    public SignerIdentifier getSignerId() {
        return this.signerId;
    }

    public AttributeTable2 getUnsignedAttributes() {
        return this.unsignedAttributes;
    }

    public int getVersion() {
        return this.version;
    }

    public void reset() {
    }

    /**
     * b true checks only the signature; false also requires a chain to a trusted certificate.
     */
    public void verify(boolean b) {
        this.verifyCertificate(this.certificate, b);
    }

    /**
     * Checks the stored signature against the certificate recorded for this signer; the given
     * certificates are additional ones and are not used as the signing key.
     */
    public void verify(CertificateCollection certificates, boolean b) {
        this.verifyCertificate(this.certificate, b);
    }

    /**
     * Unless b (verify the signature only) is set, the certificate must also chain to a trusted
     * one (see CmsSignerInfo.verifyChain). Any error, including a certificate that cannot be
     * parsed, becomes a CryptographicException carrying only the message.
     */
    private void verifyCertificate(Certificate2 certificate2, boolean b) {
        try {
            // The verifier uses the provider name from CmsConverter and a holder rebuilt from the
            // stored certificate's encoding.
            SignerInformationVerifier verifier = (new JcaSimpleSignerInfoVerifierBuilder()).setProvider(CmsConverter.getProviderName()).build(new X509CertificateHolder(certificate2.getEncoded()));
            if (!this.signerInformation.verify(verifier)) {
                // The catch below also takes this exception and rethrows a new one with the same
                // message.
                throw new CryptographicException("The signature does not match the certificate.");
            }
            if (!b) {
                // This signer holds no other certificates, so only a trusted issuer completes the path.
                CmsSignerInfo.verifyChain(certificate2.getEncoded(), new ArrayList<byte[]>());
            }
        } catch (Throwable ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    public void computeCounterSignature() {
        throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeCounterSignature(CmsSigner) method.");
    }

    public void addCounterSignature(CmsSigner signer) {
        if (signer == null) {
            throw new ArgumentNullException("signer");
        }


        throw new NotImplementedException();
    }

    public void addCounterSignature(SignerInfo signerInfo) {
        throw new NotImplementedException();
    }

    /**
     * An index from 0 to size minus 1 passes the check, after which the entry goes to
     * addCounterSignature(SignerInfo), which throws NotImplementedException; an empty collection
     * rejects every index.
     */
    public void verifyCounterSignature(int index) {
        if (index < 0 || index >= this.counterSignatures.size()) {
            throw new ArgumentException("index was out of range");
        }

        this.addCounterSignature(this.counterSignatures.get(index));
    }
}
