package com.belvovio.viewer.internal.cms.signing;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.SignerInformationVerifier;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.viewer.internal.c.a.ps.internal.cryptography.AttributeTable;
import com.belvovio.viewer.internal.c.a.ps.internal.cryptography.CompositeMode;
import com.belvovio.viewer.internal.c.a.ps.internal.x509.CertificateCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.x509.SignerCertificate;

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
 Represents the signer's information (signature) on a PKCS #7 signed-data type.
*/
public final class CmsSignerInfo 
{
	/**
	 * Every field is set once by the constructor; there are no setters.
	 */
	private BlendSpec signerId;
	private SignerCertificate certificate;
	private CompositeMode digestAlgorithm;
	private CmsSignerInfoCollection counterSignatures;
	private AttributeTable signedAttributes;
	private AttributeTable unsignedAttributes;
	private int version;
	private SignerInformation signerInformation;

	/**
	 * Created only inside this package, by CmsSignedMessage when it signs or decodes; both callers
	 * pass an empty countersignature collection.
	 */
	CmsSignerInfo(BlendSpec signerId, SignerCertificate nativeCertificate, CompositeMode digestAlgorithm, CmsSignerInfoCollection counterSignatures, AttributeTable signedAttributes, AttributeTable unsignedAttributes, int version, SignerInformation signer)
	{
		this.signerId = signerId;
		this.certificate = nativeCertificate;
		this.digestAlgorithm = digestAlgorithm;
		this.counterSignatures = counterSignatures;
		this.signedAttributes = signedAttributes;
		this.unsignedAttributes = unsignedAttributes;
		this.version = version;
		this.signerInformation = signer;
	}
        /**
        * Gets signer's signed attributes.
        * 
        * @return  The signed attributes. if there is no signed attributes this method 
        * will return null.
        */
	public AttributeTable getSignedAttributes()
	{
		return this.signedAttributes;
	}

	/**
        * Gets the certificate of the signer.
        * 
        * @return  An X .509 certificate that represents the signer.
        */
	public SignerCertificate getCertificate()
	{
		return this.certificate;
	}

	/**
        * Gets the countersignatures for this signature.
        * 
        * @return  The countersignatures for this signature.
        */
	public CmsSignerInfoCollection getCounterSignatures()
	{
		return counterSignatures;
	}

	/**
        * Gets a value that indicates the digest algorithm that is used to hash the content of the message.
        * 
        * @return  The digest algorithm that is used to hash the content of the message.
        */
	public CompositeMode getDigestAlgorithm()
	{
		return this.digestAlgorithm;
	}

	/**
        * Gets a value that specifies the type of identifier used to identify the signer's certificate.
        * 
        * @return  The type of identifier used to identify the signer's certificate.
        */
	public BlendSpec getSignerId()
	{
		return this.signerId;
	}

	/**
        * Gets the unsigned attributes for the message, if any.
        * 
        * @return  The unsigned attributes for the message, if any.
        */
	public AttributeTable getUnsignedAttributes()
	{
		return this.unsignedAttributes;
	}

        /**
        * Gets the signer information version number for the Cryptographic Message Syntax format.
        * 
        * @return  The signer information version number for the Cryptographic Message Syntax format.
        */
	public int getVersion()
	{
		return this.version;
	}

	/**
        * Does nothing.
        */
	public void reset()
	{
	}

	/**
        * Verifies the digital signatures on the signer information object.
        * @param verifySignatureOnly a signature only verification (no chain build).
        */
	public void verify(boolean verifySignatureOnly)
	{
		// Checks the signature against the certificate recorded for this signer.
		this.verifyCertificate(this.certificate, verifySignatureOnly);
	}

	/**
        * Verifies the digital signatures on the signer information object.
        * @param extraStore Extra certificates to match
        * @param verifySignatureOnly If true, Verifies only the signature.
        */
	public void verifyAll(CertificateCollection  extraStore, boolean  verifySignatureOnly)
	{
		// The signature is checked against the signer's own certificate; extraStore holds only
		// additional certificates and is not used as the signing key.
		this.verifyCertificate(this.certificate, verifySignatureOnly);
	}

	/**
	 * Builds a verifier from the certificate's raw bytes; unless verifySignatureOnly is set, the
	 * certificate must also chain to a trusted one (see verifyChain). Any exception, whether from
	 * parsing or verification, is rethrown as CryptographicException.
	 */
	private void verifyCertificate(SignerCertificate cert, boolean verifySignatureOnly)
	{		
		try
		{						
			SignerInformationVerifier ver = new JcaSimpleSignerInfoVerifierBuilder().setProvider(PaintFill.Panose()).build(new X509CertificateHolder(cert.getRawData()));
			if (!signerInformation.verify(ver))
			{
				throw new CryptographicException("Invalid signature");
			}
			if (!verifySignatureOnly)
			{
				// This signer info holds no other certificates, so only a trusted issuer completes the path.
				verifyChain(cert.getRawData(), new ArrayList<byte[]>());
			}
		}
		catch (Throwable exp)
		{
			throw new CryptographicException(exp.getMessage());
		}
	}

	/**
	 * Builds a certification path from the signer certificate, through the given certificates, to
	 * one the Java runtime trusts, checking validity and revocation (a revocation source that
	 * cannot be reached is passed over), and requires a key usage that allows signing.
	 */
	public static void verifyChain(byte[] signer, List<byte[]> certificates) throws GeneralSecurityException
	{
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		List<X509Certificate> pool = new ArrayList<X509Certificate>();
		for (byte[] encoded : certificates)
			pool.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded)));
		X509CertSelector target = new X509CertSelector();
		target.setCertificate((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signer)));
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init((KeyStore) null);
		Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
		for (TrustManager manager : trust.getTrustManagers())
			if (manager instanceof X509TrustManager)
				for (X509Certificate anchor : ((X509TrustManager) manager).getAcceptedIssuers())
					anchors.add(new TrustAnchor(anchor, null));
		PKIXBuilderParameters parameters = new PKIXBuilderParameters(anchors, target);
		parameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(pool)));
		CertPathBuilder builder = CertPathBuilder.getInstance("PKIX");
		PKIXRevocationChecker revocation = (PKIXRevocationChecker) builder.getRevocationChecker();
		revocation.setOptions(EnumSet.of(PKIXRevocationChecker.Option.SOFT_FAIL));
		parameters.addCertPathChecker(revocation);
		builder.build(parameters);
		boolean[] usage = target.getCertificate().getKeyUsage();
		if (usage != null && !usage[0] && !usage[1])
			throw new CertificateException("The signer certificate is not valid for signing");
	}

	/**
        * Computes a digital signature, selecting and authenticating 
        * the signing certificate through interaction with the user.
        */
	public void computeCounterSignatureInteractive()
	{
		throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeCounterSignature(CmsSigner) method.");
	}

	/**
        * Computes a digital signature for the signer info object using the specified signer.
        * @param signer The signer to use to authenticate the countersignature.
        */
	public void counterSign(CellType signer)
	{
		// Rejects a null signer before the NotImplementedException.
		if (signer == null) throw new ArgumentNullException("signer");
		throw new NotImplementedException();
	}

	public void removeCounterSignature(CmsSignerInfo signerInfo)
	{
		throw new NotImplementedException();
	}

	/**
        * Removes the signer info object associated with the specified index from the signer information collection.
        * @param index The index of the signer information object to remove.
        */
	public void removeCounterSignatureAt(int index)
	{
		// The index is checked first, so a bad index gives ArgumentException rather than
		// NotImplementedException.
		if (index < 0 || index >= counterSignatures.size())
		{
			throw new ArgumentException("index was out of range");
		}

		CmsSignerInfo info = counterSignatures.getSignerInfo(index);
		removeCounterSignature(info);
	}		
}
