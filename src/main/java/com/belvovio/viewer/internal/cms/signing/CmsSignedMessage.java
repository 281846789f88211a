package com.belvovio.viewer.internal.cms.signing;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.asn1.DerNode;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.asn1.ASN1OctetString;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cert.jcajce.JcaCertStore;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.CMSProcessableByteArray;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.CMSSignedData;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.CMSSignedDataGenerator;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.SignerId;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.SignerInfoGenerator;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.SimpleAttributeTableGenerator;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.util.Store;
import com.belvovio.viewer.internal.c.a.ps.internal.bouncycastle.util.encoders.Hex;
import com.belvovio.viewer.internal.c.a.ps.internal.certs.Extension;
import com.belvovio.viewer.internal.c.a.ps.internal.certs.TbsCertificate;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.CertificateEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.CertificateMap;
import com.belvovio.viewer.internal.c.a.ps.internal.cryptography.CompositeMode;
import com.belvovio.viewer.internal.c.a.ps.internal.cryptography.NameEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.cryptography.SlideRef;
import com.belvovio.viewer.internal.c.a.ps.internal.pkcs.IssuerAndSerialNumber;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextBuilder;
import com.belvovio.viewer.internal.c.a.ps.internal.x509.CertificateCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.x509.Comment2;
import com.belvovio.viewer.internal.c.a.ps.internal.x509.SignerCertificate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Represents a CMS signed message.
 */
	
public final class CmsSignedMessage
{
	/**
	 * Content to sign, or content read by decode; getContent fills in an empty value when this is
	 * null.
	 */
	private ANSI_ENCODING content;
	private CertificateCollection certificates = new CertificateCollection();
	private boolean detached;	
	private CmsSignerInfoCollection signerInfos;
	/**
	 * Set only by the versioned constructors and read nowhere here; getVersion reports
	 * signedVersion instead.
	 */
	private int version;
	/**
	 * Filled only by decode, so getVersion returns 0 until a message has been decoded.
	 */
	private int signedVersion;	
	private CMSSignedDataGenerator generator;
	/**
	 * Null until sign, decode or removeSigner builds it; getEncoded and verify need it set.
	 */
	private CMSSignedData signedData; 

	/**
	* Initializes a new instance of the <see cref='SignedMessage' /> class for decoding. 
        */
	public CmsSignedMessage()
	{
		// Every constructor chains here, so signerInfos and generator are never null after
		// construction.
		this.signerInfos = new CmsSignerInfoCollection();
		this.generator = new CMSSignedDataGenerator();
	}

	/**
        * Initializes a new instance of the <see cref='SignedMessage' /> class that
        * has the specified content. The message will have a PKCS #7 signed-data type.
        * 
        * @param content The message to sign.
        */
	public CmsSignedMessage(ANSI_ENCODING content)
		{
			this(content, false);
		}
	/**
        * Initializes a new instance of the <see cref='SignedMessage' /> class that
        * has the specified content and a value that indicates whether the content is detached.
        * The message will have a PKCS #7 signed-data type.
        * 
        * @param content The message to sign.
        * @param detached true to keep the content detached; false to include it
        * with the signature.
        */
	public CmsSignedMessage(ANSI_ENCODING content, boolean detached)
	{
		this();

		if (content == null)
		{
			// Signing needs content; only the decoding constructors leave it null.
			throw new ArgumentNullException("content");
		}

		this.content = content;
		this.detached = detached;

	}

	/**
        * Initializes a new instance of the <see cref='SignedMessage' /> class for decoding.
        * 
        * @param version The message version.
        */
	public CmsSignedMessage(int version)
	{
		this();
		this.version = version;
	}

	/**
        * Initializes a new instance of the <see cref='SignedMessage' /> class that
        * has the specified content. The message will have a PKCS #7 signed-data type.
        * 
        * @param version The message version.
        * @param content The message content.
        */
	public CmsSignedMessage(int version, ANSI_ENCODING content)
			{
			 this(content, false);
			 // Stored after the chained constructor so the null check on content runs first.
			 this.version = version;
			}

			/**
        * Initializes a new instance of the <see cref='SignedMessage' /> class that
        * has the specified content and a value that indicates whether the content is detached.
        * The message will have a PKCS #7 signed-data type.
        * 
        * @param version The message version.
        * @param content The message to sign.
        * @param detached Whether the content is detached from the signature.
        */
	public CmsSignedMessage(int version, ANSI_ENCODING content, boolean detached)
	{
		this(content, detached);
		this.version = version;
	}	

       /**
        * Gets the certificates associated with the message, if any.
        * 
        * @return  A certificate collection object that contains the 
        * certificates associated with the message, if any.
        */
	public CertificateCollection getCertificates()
	{
		return certificates;
	}

	/**
        * Gets the message content.
        * 
        * @return  The message content.
        */
	public ANSI_ENCODING getContent()
	{
		if (this.content == null)
		{
			// With no content set, an empty content with this fixed content type is created once
			// and kept, so later calls return the same object.
			CompositeMode oid = new CompositeMode("1.2.840.113549.1.7.1");
			this.content = new ANSI_ENCODING(oid,  new byte[0]);

		}
		return this.content;
	}

	/**
        * Gets a value that indicates whether the content is detached (that is, the content is 
        * omitted from the message but included in the signature calculation).
        * @return  true if the content is detached; otherwise, false.
        */
	public boolean isDetached()
	{
		return detached;
	}
	
	/**
        * Gets the collection of signer information objects associated with the message.
        * @return  The collection of signer information objects associated with the message.
        */
	public CmsSignerInfoCollection getSignerInfos()
	{
		return signerInfos;
	}

		
            /**
        * Gets the signed-data message format version number for the Cryptographic Message Syntax format.
        * @return  The signed-data message format version number for the Cryptographic Message Syntax format.
        */
	public int getVersion()
	{
		// The version read from the decoded structure, not the one passed to a constructor.
		return signedVersion;
	}

	/**
        * Verifies the digital signatures on the message.
        * @param verifySignatureOnly a signature only verification (no chain build).
        */
	public void verify(boolean verifySignatureOnly)
	{		
		// Null means only the certificates embedded in the message are used.
		this.verifyAgainst((CertificateCollection)null, verifySignatureOnly);
	}

	/**
        * Verifies the digital signatures on the message.
        * @param extraStore Extra certificates to match
        * @param verifySignatureOnly If true, Verifies only the signature.
        */
	public void verifyAgainst(CertificateCollection extraStore, boolean verifySignatureOnly)
	{
		verifySignatures(extraStore, verifySignatureOnly);
	}

	/**
	 * Any failure, including a rejected signature, surfaces as CryptographicException carrying the
	 * original message text.
	 */
	private void verifySignatures(CertificateCollection  extraStore, boolean  verifySignatureOnly)
	{
		try
		{
			Store certs = signedData.getCertificates();
			

			// Extra certificates are placed ahead of the embedded ones in a merged store; an empty
			// collection is treated like null.
			if (extraStore != null && extraStore.size() > 0)
			{
				List list = new ArrayList();

				for (SignerCertificate extraCert : (Iterable<SignerCertificate>) extraStore)
				{
					list.add(new X509CertificateHolder(PaintFill.Panose(extraCert)));
				}

				for (Object certObj : certs.getMatches(null))
				{
					X509CertificateHolder h = (X509CertificateHolder)certObj;
					list.add(h);
				}

				certs = new JcaCertStore(list);
			}

			// Each certificate is checked against every signer, so a signer matched by several
			// certificates is verified once per match.
			List<byte[]> pathCertificates = new ArrayList<byte[]>();
			List<byte[]> signingCertificates = new ArrayList<byte[]>();
			for (Object storedObj : certs.getMatches(null))
			{
				X509CertificateHolder kp = (X509CertificateHolder)storedObj;
				pathCertificates.add(kp.getEncoded());
				Collection signers = signedData.getSignerInfos().getSigners();
				X509CertificateHolder holder = new X509CertificateHolder(kp.getEncoded());

				for (Object signerObj : signers)
				{
					SignerInformation si = (SignerInformation)signerObj;

					// Only signers whose identifier matches this certificate are verified here.
					if (si.getSID().match(holder))
					{
						if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(PaintFill.Panose()).build(holder)))
						{
							throw new CryptographicException("Invalid signature");
						}
						signingCertificates.add(holder.getEncoded());
					}
				}
			}

			// Unless only the signatures are to be checked, each signing certificate must also
			// chain to a trusted one through the certificates above.
			if (!verifySignatureOnly)
			{
				for (byte[] signer : signingCertificates)
				{
					CmsSignerInfo.verifyChain(signer, pathCertificates);
				}
			}
		}
		catch (Exception exp)
		{
			throw new CryptographicException(exp.getMessage());
		}
	}

		
		/**
           * Computes a digital signature for the message.
           */
        public void computeSignature()
	{
		throw new NotImplementedException();
	}

	/**
        * Computes a digital signature for the message, selecting and authenticating 
        * the signing certificate through interaction with the user.
        */
	public void computeSignatureInteractive()
	{
		// Fails fast on missing content even though interactive signing is never supported.
		if (this.content == null)
			throw new CryptographicException("content is empty");

		throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
	}

	/**
        * Computes a digital signature for the message using the specified signer.
        * @param signer The signer to use to sign the message.
        */
	public void sign(CellType signer)
	{
		// Content must be set, and the signer must carry a certificate with a private key.
		if (this.content == null)
			throw new CryptographicException("content is empty");

		if (signer.getCertificate() == null)
			throw new CryptographicException("Certificate == null");

		try
		{

			// Adds to an existing signature: the generator is rebuilt with the earlier signers and
			// certificates so they survive the new generate call.
			if (signedData != null)
			{
				generator = new CMSSignedDataGenerator();
				generator.addSigners(signedData.getSignerInfos());
				generator.addCertificates(signedData.getCertificates());
			}

			/*Adding certifcates
			- chain relative to the signer certificate
			- other certificates
			*/

			SignerCertificate cert = signer.getCertificate();						

			Certificate ck = PaintFill.Panose(cert);
			JcaSimpleSignerInfoGeneratorBuilder b = new JcaSimpleSignerInfoGeneratorBuilder();
			b.setProvider(PaintFill.Panose());
			b.setSignedAttributeGenerator(PaintFill.Panose(signer.getSignedAttributes()));
			b.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(PaintFill.Panose(signer.getUnsignedAttributes())));				

			SignerInfoGenerator siggen = b.build(PaintFill.Panose(cert.getRawData()).getSigAlgName (), PaintFill.Panose(cert.getPrivateKey()), computeSubjectKeyId(cert.getTbsCertificate()));				

			generator.addSignerInfoGenerator(siggen);

			// Keeps the public certificate collection in step with what is written into the
			// message.
			if (!this.getCertificates().contains(cert))
			{
				this.getCertificates().add(cert);
			}				

			// Certificates to embed: the signer's own certificate first, then any extras the
			// signer supplies.
			List list = new ArrayList();					
			list.add(new X509CertificateHolder(ck));			

			if (signer.getCertificates() != null)
			{
				for (SignerCertificate extra : (Iterable<SignerCertificate>) signer.getCertificates())
				{
					list.add(new X509CertificateHolder(extra.getRawData()));
				}
			}

			// Certificates already in the earlier message were handed to the generator above;
			// dropping them here stops them being embedded twice.
			if (signedData != null)
			{
				Store certs = signedData.getCertificates();

				for (Object certObj : certs.getMatches(null))
				{
					X509CertificateHolder kX = (X509CertificateHolder)certObj;

					if (list.contains(kX))
					{
						list.remove(kX);
					}
				}
			}

			JcaCertStore xray = new JcaCertStore(list);
			generator.addCertificates(xray);

			// Content is encapsulated only when the message is not detached.
			signedData = generator.generate(new CMSProcessableByteArray(this.content.getContent()), !this.detached);

			{
				byte[] subjectKeyId = null;
				SignerInformation signerInfo = null;

				// Recorded as upper-case hex so findSigningCertificate can compare it with the hex
				// it builds from each certificate.
				subjectKeyId = computeSubjectKeyId(cert.getTbsCertificate());					

				// 2: the signer is identified by its subject key identifier
				BlendSpec signerid = new BlendSpec(2, Hex.toHexString(subjectKeyId).toUpperCase());
				// The new signer is looked up by its subject key identifier. If the generator's
				// identifier is not an octet string nothing matches and the call ends with
				// "invalid state".
				ASN1Primitive skid = siggen.getSID().getId().toASN1Primitive();
				Collection signers;
				signers = signedData.getSignerInfos().getSigners();

				for (SignerInformation signerInformation : (Iterable<SignerInformation>) signers)
				{
					SignerId sid = signerInformation.getSID();

					// The loop keeps going after a match, so the last signer with the same
					// identifier wins.
					if (skid instanceof ASN1OctetString && Arrays.equals(sid.getSubjectKeyIdentifier(), ((ASN1OctetString)skid).getOctets()))
						signerInfo = signerInformation;
					else
						continue;
				}

				if (signerInfo == null)
					throw new CryptographicException("invalid state");

				// The wrapper gets a fresh empty countersignature collection.
				CmsSignerInfo sii = new CmsSignerInfo(signerid, cert, signer.getDigestAlgorithm(), new CmsSignerInfoCollection(), signer.getSignedAttributes(), signer.getUnsignedAttributes(), signerInfo.getVersion(), signerInfo);
				signerInfos.add(sii);
			}
		}
		catch (Exception exp)
		{
			throw new CryptographicException(exp.getMessage());
		}
	}

	/**
        * Computes a digital signature for the message using the specified signer, and
        * determines whether to allow interaction with the user.
        * @param signer The signer to use to sign the message.
        * @param silent true to prohibit the method from interacting with the user; otherwise, false.
        */
	public void signOptionally(CellType signer, boolean silent)
	{
		// A missing certificate is rejected here only when silent is false; with silent true, sign
		// raises its own CryptographicException.
		if (!silent && signer.getCertificate() == null)
			throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
		else
		{
			sign(signer);                        
		}
	}

	/**
	 * Returns the raw subject key identifier bytes, taken from the certificate extension when it
	 * is present.
	 */
	private static byte[] computeSubjectKeyId(TbsCertificate tbs)
	{
		Extension ext = tbs.getExtensions().find("2.5.29.14");

		if (ext != null)
		{
			// The extension value wraps an OCTET STRING; only its inner bytes are returned.
			return new DerNode(ext.getExtensionValue().getValue()).getValue();
		}
		else
		{
			// No subject key identifier extension: hash the DER encoding of the
			// subject public key info (algorithm and key bit string).
			DerNode extv = new DerNode((byte) 48);            
			// 48 is the DER SEQUENCE tag: an outer SEQUENCE holds the algorithm SEQUENCE (OID and
			// parameters) followed by the BIT STRING.
			DerNode name = extv.add(new DerNode((byte) 48));
			name.add(new DerNode(NameEncoder.encode(tbs.getKeyAlgorithm())));
			name.add(new DerNode(tbs.getKeyAlgorithmParameters()));      

			// the bit string content starts with the unused-bits byte (0)
			byte[] key = tbs.getPublicKey();
			// A 270-byte key gives a 271-byte bit string, with byte 0 left as 0 and the key in
			// bytes 1 to 270.
			byte[] bitString = new byte[key.length + 1];
			System.arraycopy(key, 0, bitString, 1, key.length);
			// 3 is the DER BIT STRING tag.
			extv.add(new DerNode((byte) 3, bitString));

			byte[] buf = extv.getBytes();
			byte[] hash = SlideRef.create().computeHash(buf);

			return hash;
		}
	}

	/**
        * Decodes the message.
        * 
        * @param encodedMessage The encoded message to decode.
        */
	public void decode(byte[] encodedMessage)			
	{

		if (encodedMessage == null)
		{
			throw new ArgumentNullException("encodedMessage");
		}

		try
		{

			// Replaces any message this object held before; certificates and signer infos are
			// rebuilt from the parsed data below.
			signedData = new CMSSignedData(encodedMessage);			

			CertificateMap ski_cert = new CertificateMap();

			// A message without encapsulated content is treated as detached; its content type is
			// kept, with empty bytes.
			this.detached = signedData.getSignedContent() == null;

			if (this.detached)
			{
				this.content = new ANSI_ENCODING(new CompositeMode(signedData.getSignedContentTypeOID()), new byte[0]);
			}
			else
			{
				this.content = new ANSI_ENCODING(new CompositeMode(signedData.getSignedContentTypeOID()), (byte[])signedData.getSignedContent().getContent());
			}

			signedVersion = signedData.getVersion();
			Collection certs = signedData.getCertificates().getMatches(null);
			CertificateCollection ncerts = new CertificateCollection();

			for (Object certObj : certs)
			{
				X509CertificateHolder cert = (X509CertificateHolder)certObj;
				SignerCertificate m = new SignerCertificate(cert.getEncoded());

				// Each certificate is also parsed into its TBS part so subject key identifiers can
				// be computed during the signer lookup.
				ski_cert.put(m, new TbsCertificate(cert.getEncoded()));
				ncerts.add(m);
			}

			this.certificates = ncerts;
			this.signerInfos = new CmsSignerInfoCollection();

			SignerCertificate currentcert = null;

			for (Object signerObj : signedData.getSignerInfos().getSigners())
			{
				SignerInformation si = (SignerInformation)signerObj;
				//signerIdentifier
				BlendSpec sid = PaintFill.Panose(si.getSID());
				//locate certificate
				currentcert = findSigningCertificate(ski_cert, ncerts, sid, null);

				if (currentcert == null)
				{
					throw new CryptographicException("Certificate was not found");
				}

				CmsSignerInfoCollection cc = new CmsSignerInfoCollection();
				CmsSignerInfo signerInfo = new CmsSignerInfo(sid, currentcert, new CompositeMode(si.getDigestAlgOID()), cc, PaintFill.Panose(si.getSignedAttributes()), PaintFill.Panose(si.getUnsignedAttributes()), si.getVersion(), si);
				signerInfos.add(signerInfo);
			}				
		}
		catch (Exception exp)
		{
			throw new CryptographicException(exp.getMessage());
		}
	}

	/**
	 * Signer identifier type 1 matches issuer name and serial number, type 2 matches subject key
	 * identifier; any other type returns current.
	 */
	private SignerCertificate findSigningCertificate(Iterable<CertificateEntry> ski_cert, Iterable<SignerCertificate> ncert, BlendSpec sidn, SignerCertificate current)
	{
		SignerCertificate cert = current;

		// 1: issuer name and serial number
		if (sidn.getType() == 1)
		{
			for (SignerCertificate certs : ncert)
			{
				if (StringFormatter.areEqual(certs.getIssuerName().getName(), TypeHelper.cast(sidn.getValue(), IssuerAndSerialNumber.class).getIssuerName()) 
					&& StringFormatter.areEqual(certs.getSerialNumber(), TypeHelper.cast(sidn.getValue(), IssuerAndSerialNumber.class).getSerialNumber()))
				{
					return certs;
				}
			}
		}
		// 2: subject key identifier
		else if (sidn.getType() == 2)
		{
			for (CertificateEntry kv : ski_cert)
			{
				// The identifier is recomputed for every candidate and compared as upper-case hex
				// in byte order, without reversal.
				if (StringFormatter.areEqual(toHexString(computeSubjectKeyId((TbsCertificate)kv.getValue()), false), (String)sidn.getValue()))
				{
					return (SignerCertificate)kv.getKey();
				}
			}
		}

		return current;
	}      

	/**
	 * Each byte becomes two upper-case hex digits; for example, bytes 0x0A, 0xFF give "0AFF", or
	 * "FF0A" when revert is true.
	 */
	public static String toHexString(byte[] inarray, boolean revert)
	{
		TextBuilder sb = new TextBuilder();

		if (revert)
		{
			for (int i = inarray.length - 1; i >= 0; i--)
			{
				sb.append(ByteHelper.toText(inarray[i], "X2"));
			}
		}
		else
		{
			for (int i = 0; i < inarray.length; i++)
			{
				sb.append(ByteHelper.toText(inarray[i], "X2"));
			}
		}

		return sb.toString();
	}

	/**
           * Encodes the message.
           * 
           * @return The encoded message.
           */
	public byte[] getEncoded()
	{
			
		// Nothing has been signed, decoded or rebuilt yet, so there is nothing to encode.
		if (signedData == null)
			throw new NullReferenceException();

		try
		{
			return signedData.getEncoded();
		}
		catch (Throwable exp)
		{
			throw new CryptographicException(exp.getMessage());
		}
	}

	/**
           * Removes the specified signer information object from the signer information collection.
           * @param signerInfo The signer info object to remove.
           */
	public void removeSigner(CmsSignerInfo signerInfo)
	{
		// Matching uses equals; if nothing matches, every signer is still re-signed and the signer
		// collection keeps the same entries.
		if (signerInfo == null)
		{
			throw new ArgumentNullException("signerInfo");
		}

		try
		{
			CmsSignerInfoCollection tmp = new CmsSignerInfoCollection();

			for (CmsSignerInfo si : (Iterable<CmsSignerInfo>) getSignerInfos())
			{
				if (!si.equals(signerInfo))
				{
					tmp.add(si);
				}

			}

			// Rebuilds the whole signed data from scratch: every remaining signer is signed again,
			// so each needs a private key.
			signerInfos = tmp;

			generator = new CMSSignedDataGenerator();

			List list = new ArrayList();

			for (CmsSignerInfo si : (Iterable<CmsSignerInfo>) tmp)
			{
				//recreate signature

				CellType n = new CellType(si.getSignerId().getType(), si.getCertificate());
				//retrieve data

				SignerCertificate cert = n.getCertificate();

				// The certificate has no private key, so a store opened with mode 0 is searched
				// for the same certificate that does have one.
				if (cert.getPrivateKey() == null)
				{
					Comment2 xcert = new Comment2();
					xcert.open(0);

					for (Object cObj : xcert.getCertificates())
					{
						if (!(cObj instanceof SignerCertificate))
							continue;

						SignerCertificate img = (SignerCertificate)cObj;

						if (cert.isSameAs(img))
						{
							if (img.getPrivateKey() != null)
							{
								cert = img;
								break;
							}															
						}
					}

					xcert.close();
				}					

				JcaSimpleSignerInfoGeneratorBuilder b = new JcaSimpleSignerInfoGeneratorBuilder();
				b.setProvider(PaintFill.Panose());

				b.setSignedAttributeGenerator(PaintFill.Panose(si.getSignedAttributes()));
				b.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(PaintFill.Panose(si.getUnsignedAttributes())));

				SignerInfoGenerator siggen = b.build(PaintFill.Panose(cert.getRawData()).getSigAlgName() , PaintFill.Panose(cert.getPrivateKey()), computeSubjectKeyId(cert.getTbsCertificate()));				

				generator.addSignerInfoGenerator(siggen);				

				// Each remaining signer's certificate is listed so that the embedded certificates
				// below are not added twice.
				list.add(new X509CertificateHolder(cert.getRawData()));
			}

			// Certificates from the previous message, including the removed signer's, are carried
			// over when they are not already listed.
			if (signedData != null)
			{				
				Store certs = signedData.getCertificates();

				for (Object certObj : certs.getMatches(null))
				{
					X509CertificateHolder holder = (X509CertificateHolder)certObj;					

					if (!list.contains(holder))
					{
						list.add(holder);
					}
				}

				JcaCertStore xray = new JcaCertStore(list);
				generator.addCertificates(xray);
			}

			// This uses this.content directly, so content must be set, either from a constructor
			// or from decode.
			signedData = generator.generate(new CMSProcessableByteArray(this.content.getContent()), !this.detached);
		}
		catch (Throwable exp)
		{
			throw new CryptographicException(exp.getMessage());
		}
	}

	/**
        * Removes the signer info object associated with the specified index from the signer information collection.
        * @param index The index of the signer information object to remove.
        */
	public void removeAt(int index)
	{
		// Checked here so an out-of-range index fails before any signature is rebuilt.
		if (index < 0 || index >= signerInfos.size())
		{
			throw new ArgumentException("index was out of range");
		}

		CmsSignerInfo info = signerInfos.getSignerInfo(index);
		removeSigner(info);				
	}
		
}
