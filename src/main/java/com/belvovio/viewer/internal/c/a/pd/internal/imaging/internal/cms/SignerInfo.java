package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cms;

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

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Pairs the BouncyCastle SignerInformation with its identifier, certificate, digest algorithm and
 * attributes. Only CmsSignedMessage creates these objects.
 */
public final class SignerInfo {
    private SignerIdentifier signerId;
    private Certificate2 certificate;
    private ObjectIdentifier digestAlgorithm;
    private SignerInfoCollection counterSignatures;
    private AttributeTable2 signedAttributes;
    private AttributeTable2 unsignedAttributes;
    private int version;
    private SignerInformation signerInformation;

    /**
     * In the shown code, counterSignatures is always passed as an empty collection.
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
     * Checks the stored signature against the certificate recorded for this signer.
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
     * one (see verifyChain). Any error, including a certificate that cannot be parsed, becomes a
     * CryptographicException carrying only the message.
     */
    private void verifyCertificate(Certificate2 certificate2, boolean b) {
        try {
            SignerInformationVerifier verifier = (new JcaSimpleSignerInfoVerifierBuilder()).setProvider(CmsConverter.getProviderName()).build(new X509CertificateHolder(certificate2.getEncoded()));
            if (!this.signerInformation.verify(verifier)) {
                throw new CryptographicException("The signature does not match the certificate.");
            }
            if (!b) {
                // This signer holds no other certificates, so only a trusted issuer completes the path.
                verifyChain(certificate2.getEncoded(), new ArrayList<byte[]>());
            }
        } catch (Throwable ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Builds a certification path from the signer certificate, through the given certificates, to
     * one the Java runtime trusts, checking validity and revocation (a revocation source that
     * cannot be reached is passed over), and requires a key usage that allows signing.
     */
    static void verifyChain(byte[] signer, List<byte[]> certificates) throws GeneralSecurityException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        List<X509Certificate> pool = new ArrayList<X509Certificate>();
        for (byte[] encoded : certificates) {
            pool.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded)));
        }
        X509CertSelector target = new X509CertSelector();
        target.setCertificate((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signer)));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
        for (TrustManager manager : trust.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                for (X509Certificate anchor : ((X509TrustManager) manager).getAcceptedIssuers()) {
                    anchors.add(new TrustAnchor(anchor, null));
                }
            }
        }
        PKIXBuilderParameters parameters = new PKIXBuilderParameters(anchors, target);
        parameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(pool)));
        CertPathBuilder builder = CertPathBuilder.getInstance("PKIX");
        PKIXRevocationChecker revocation = (PKIXRevocationChecker) builder.getRevocationChecker();
        revocation.setOptions(EnumSet.of(PKIXRevocationChecker.Option.SOFT_FAIL));
        parameters.addCertPathChecker(revocation);
        builder.build(parameters);
        boolean[] usage = target.getCertificate().getKeyUsage();
        if (usage != null && !usage[0] && !usage[1]) {
            throw new CertificateException("The signer certificate is not valid for signing");
        }
    }

    /**
     * Always throws, whatever the state of this signer.
     */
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

    public void verifyCounterSignature(int index) {
        if (index < 0 || index >= this.counterSignatures.size()) {
            throw new ArgumentException("index was out of range");
        }

        this.addCounterSignature(this.counterSignatures.get(index));
    }
}
