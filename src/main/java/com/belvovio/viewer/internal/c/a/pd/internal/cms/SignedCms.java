/*
 * Holds one CMS signed-data message and what is derived from it: a content block, a certificate
 * collection and a list of signer entries. A message comes about in one of two ways.
 * computeSignature signs the content and adds that signer to any message that already exists.
 * checkSignatures(byte[]) decodes bytes and replaces all derived state. Verification, getEncoded
 * and removeSignerInfo all work on the signedData field, so one of those two paths must run first.
 * Removing a signer re-signs every remaining signer and regenerates the message from the stored
 * content, and failures are rethrown as CryptographicException carrying only the original message
 * text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cms;

import com.belvovio.viewer.internal.cms.signing.CmsSignerInfo;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.CertificateStore;
import com.belvovio.viewer.internal.c.a.pd.internal.signeddata.CmsException;
import com.belvovio.viewer.internal.c.a.pd.internal.signeddata.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.signeddata.SignedDataBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.signeddata.SignedData;
import com.belvovio.viewer.internal.c.a.pd.internal.signeddata.UnprotectedAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.signeddata.SignerInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.signeddata.IssuerSerial;
import com.belvovio.viewer.internal.c.a.pd.internal.signeddata.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.signeddata.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.builders.AlgorithmFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.builders.ContentSignerBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.operator.CmsEncodingException;
import com.belvovio.viewer.internal.c.a.pd.internal.operator.ContentSigner;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.CmsConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.CertificateConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.encoders.Hex;
import com.belvovio.viewer.internal.c.a.pd.internal.stores.CertificateList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.verifiers.VerifierBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.TbsCertificate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.KeyPairHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.OidEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStateException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SignedCms
{
    /**
     * Certificate collection that getCertificates exposes. Signing adds the signer's certificate
     * here once, while decoding swaps in a new collection, so a reference taken earlier no longer
     * sees later certificates.
     */
    private DiagonalPaintContext certificates = new DiagonalPaintContext();
    /**
     * Content to be signed, or taken from a decoded message. It stays null after the no-content
     * constructors until getContentInfo supplies a default, and signing rejects a null value.
     */
    private DefaultBlock content;
    /**
     * When true, generate is told not to embed the content; decoding sets it from whether the
     * message carried content.
     */
    private boolean detached;
    /**
     * Entries shown to callers. Signing appends to this collection, while decoding and removal
     * replace it with a new one.
     */
    private SignerEntries signerInfos;
    private int version;
    private int dataVersion;
    /**
     * Collects signers and certificates before generate. Signing reseeds it from an existing
     * message, and removal starts a fresh one.
     */
    private SignedDataBuilder signedDataBuilder;
    /**
     * Last message produced by generate or parsed from bytes; it is null until one of those runs.
     */
    private SignedData signedData;
    /**
     * Returns the live field, not a copy, so callers see certificates that signing adds later.
     */
    public final DiagonalPaintContext getCertificates()
    {
        return certificates;
    }
    /**
     * Every other constructor reaches this one, so signerInfos and the builder are never null
     * after construction.
     */
    public SignedCms()
    {
        this.signerInfos = new SignerEntries();
        this.signedDataBuilder = new SignedDataBuilder();
    }
    public SignedCms(DefaultBlock content)
    {
        this(content, false);
    }
    public SignedCms(DefaultBlock content, boolean detached)
    {
        this();
        // Null content is rejected here, so only the no-content constructors leave the field null.
        if (content == null)
        {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException("content");
        }

        this.content = content;
        this.detached = detached;
    }
    public SignedCms(int version)
    {
        this();
        this.version = version;
    }
    public SignedCms(int version, DefaultBlock content)
    {
        this(content, false);
        this.version = version;
    }
    public SignedCms(int version, DefaultBlock content, boolean detached)
    {
        this(content, detached);
        this.version = version;
    }
    /**
     * With no content given, this creates a data-typed block of zero bytes and keeps it. Later
     * calls return the same instance, and signing then proceeds over that empty content instead of
     * failing its null check.
     */
    public final DefaultBlock getContentInfo()
    {
        if (content == null)
        {
            // PKCS#7 data content type
            ObjectIdentifier oid = new ObjectIdentifier("1.2.840.113549.1.7.1");
            content = new DefaultBlock(oid, new byte[0]);
        }

        return content;
    }
    public final boolean isDetached()
    {
        return detached;
    }
    public final SignerEntries getSignerInfos()
    {
        return signerInfos;
    }
    /**
     * Returns the version read from the last decoded message. Only checkSignatures(byte[]) assigns
     * dataVersion, so before decoding this is 0 whatever version a constructor received.
     */
    public final int getVersion()
    {
        return dataVersion;
    }
    /**
     * Verifies using only the message's own certificates, both as signer candidates and as path
     * material.
     */
    public final void checkSignatures(boolean verifySignatureOnly)
    {
        checkSignatures(null, verifySignatureOnly);
    }
    public final void checkSignatures(DiagonalPaintContext extraStore, boolean verifySignatureOnly)
    {
        verifySignatures(extraStore, verifySignatureOnly);
    }
    /**
     * Needs signedData from a prior decode or signing; when it is null, the first call fails
     * inside the try and comes out as CryptographicException. Signers are checked in turn, and the
     * first failure ends the loop.
     */
    private void verifySignatures(DiagonalPaintContext certificateStore, boolean verifySignatureOnly)
    {
		try
        {
			com.belvovio.viewer.internal.c.a.pd.internal.stores.Store certsAndCRLs = signedData.getCertificates();
			// The extra and the message's certificates are the ones a certificate path may pass through.
			List<byte[]> pathCertificates = new ArrayList<byte[]>();
			for (var certificate : signedData.getCertificates().getMatches(null))
			{
				pathCertificates.add(certificate.getEncoded());
			}
			if (certificateStore != null)
			{
				// An empty extra store leaves the candidate set as the message's own certificates.
				if (certificateStore.size() > 0)
				{
							{
						// The combined list puts the extra certificates first, then the message's,
						// and replaces certsAndCRLs so signer lookup below searches both.
						// pathCertificates receives the same extra certificates as encoded bytes.
						List<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure> certificateList = new ArrayList<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure>();
						for (CrossPaintContext x509Certificate2 : certificateStore)
						{
							certificateList.add(CmsConverter.toCertificateStructure(x509Certificate2));
						}

						for (var certificate : certificateList)
						{
							pathCertificates.add(certificate.getEncoded());
						}

                        for (com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure element : (Collection<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure>) certsAndCRLs.getMatches(null))
						{
							certificateList.add(element);
						}

                        certsAndCRLs = new CertificateList<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure>(certificateList);
					}
				}
			}

			for (InitializationException signerInfo : signedData.getSignerInfos().getSigners())
			{
				{
					Iterable<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure> candidates = null;
					// For a signer named by a subject key identifier, candidates are chosen here
					// instead of through getMatches. Each certificate's identifier is computed
					// from its to-be-signed part and compared, as non-reversed hex, with the
					// converted identifier's value.
					if (signerInfo.getSignerId().getSubjectKeyIdentifier() != null)
					{
						SignerIdentifier signerIdentifier = CmsConverter.toSignerIdentifier(signerInfo.getSignerId());
						List<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure> filteredCertificates = new ArrayList<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure>();
						for (com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure candidateCert : (Collection<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure>) certsAndCRLs.getMatches(null))
						{
							// Example: a certificate whose computed identifier bytes are 12 34
							// gives "1234", and it is kept only if that equals the identifier
							// string.
							if (StringHelper.areEqual(toHexString(computeKeyIdentifier(new com.belvovio.viewer.internal.c.a.pd.internal.x509.TbsCertificate(candidateCert.getEncoded())), false), (String) signerIdentifier.getValue()))
							{
								filteredCertificates.add(candidateCert);
							}
						}

                        candidates = com.belvovio.viewer.internal.c.a.pd.internal.collections.CollectionFactory.fromList(filteredCertificates);
					}
					else
					{
						// Otherwise the store matches on the signer id directly.
						candidates = certsAndCRLs.getMatches(signerInfo.getSignerId());
					}

					// Only the first candidate certificate is checked.
					Iterator<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure> candidateIterator = candidates.iterator();
					candidateIterator.hasNext();
					// The verifier is built from the first candidate alone. With no candidate,
					// next() throws NoSuchElementException by the Iterator contract, and the catch
					// below turns that into a CryptographicException.
					if (!signerInfo.verify(new VerifierBuilder().build(candidateIterator.next())))
					{
						// This exception is also caught below and rethrown with the same message.
						throw new CryptographicException("Invalid signature");
					}

					// Unless only the signatures are to be checked, the certificate just used
					// must also chain to a trusted one.
					if (!verifySignatureOnly)
					{
						// A fresh iterator over candidates supplies the first certificate again.
						// Its chain is checked against pathCertificates, which holds the message's
						// certificates and any extra ones.
						CmsSignerInfo.verifyChain(candidates.iterator().next().getEncoded(), pathCertificates);
					}
				}
			}
		}
		catch (java.lang.Exception e)
		{
			// Only the message text survives, and the exception type and cause are dropped.
			// Callers therefore see one exception type for malformed data, missing certificates
			// and bad signatures alike.
			throw new CryptographicException(e.getMessage());
		}
		
    }
    /**
     * Throws on every call: CryptographicException when there is no content,
     * InvalidOperationException otherwise.
     */
    public final void computeSignatureInteractive()
    {
        if (content == null)
        {
            throw new CryptographicException("content is empty");
        }

        throw new InvalidOperationException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
    }
    /**
     * Throws on every call; signing goes through the overloads that take a signer.
     */
    public final void computeSignature()
    {
        throw new NotSupportedException();
    }
    /**
     * Adds one signer to the message. It builds the signer info, regenerates the whole signed
     * data, then finds that signer's entry in the new message to record a SignerEntry.
     */
    public final void computeSignature(ConstructorLoader signer)
    {
        if (content == null)
        {
            throw new CryptographicException("content is empty");
        }

        // The signer itself must be non-null, since a null signer fails here with
        // NullPointerException before the try.
        if (signer.getCertificate() == null)
        {
            throw new CryptographicException("Certificate == null");
        }
		
		try
        {
			// When a message already exists, a new builder is seeded with its signers and
			// certificates, so the new signature is added beside the old ones rather than
			// replacing them.
			if (signedData != null)
			{
				signedDataBuilder = new SignedDataBuilder();
				signedDataBuilder.addSigners(signedData.getSignerInfos());
				signedDataBuilder.addCertificates(signedData.getCertificates());
			}

			CrossPaintContext certificate = signer.getCertificate();
			// The signing algorithm name comes from the signer certificate, and the key comes from
			// its getPrivateKey.
			ContentSigner contentSigner = createContentSigner(certificate,certificate.getPrivateKey());
			com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure bouncyCertificate = CmsConverter.toCertificateStructure(certificate);
			MetaRecord signerInfoBuilder = createSignerBuilder(signer);
			SignerInfo signerInfo = signerInfoBuilder.build(contentSigner, bouncyCertificate);
			signedDataBuilder.addSignerInfo(signerInfo);

			// Keeps the public certificate collection free of duplicates of the signer
			// certificate.
			if (getCertificates().containsCertificate(certificate) == false)
			{
				getCertificates().addCertificate(certificate);
			}

			// The new certificates are the signer certificate followed by any extra certificates
			// the signer carries.
			List<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure> certificateList = new ArrayList<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure>();
			certificateList.add(bouncyCertificate);
			if (signer.getCertificates() != null)
			{
				for (CrossPaintContext x509Certificate2 : signer.getCertificates())
				{
					certificateList.add(CmsConverter.toCertificateStructure(x509Certificate2));
				}
			}

			// Certificates already in the existing message went into the builder at the seeding
			// step, so they are dropped here. contains and remove go by equals, and remove drops
			// one occurrence per message certificate.
			if (signedData != null)
			{
				for (com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure x509CertificateStructure : signedData.getCertificates().getMatches(null))
				{
					if (certificateList.contains(x509CertificateStructure))
					{
						certificateList.remove(x509CertificateStructure);
					}
				}
			}

			CertificateList certificates = new CertificateList<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure>(certificateList);
			this.signedDataBuilder.addCertificates(certificates);
			// Generates the whole message again from the content bytes. The second argument is
			// true only when content is to be embedded, so a detached message carries none.
			this.signedData = this.signedDataBuilder.generate(new PathNode(content.getContent()), detached == false);

			// Searches the generated signers for the one matching this certificate, and derives
			// the signer identifier recorded with it.
			SignerIdentifier signerId = null;
			CrossPaintContext certificate2 = signer.getCertificate();
			InitializationException targetSignerInfo = null;
			for (InitializationException signerInfo2 : signedData.getSignerInfos().getSigners())
			{
				IssuerSerial signerInfoCertificate = signerInfo2.getSignerId();
				if (signerInfoCertificate.getIssuer() != null && certificate2.getIssuer() != null)
				{
					// Issuer names are compared after NameConverter.toName converts both sides:
					// the signer's issuer from its id, and the certificate's from its encoded
					// issuer name.
					if (com.belvovio.viewer.internal.c.a.pd.internal.names.NameConverter.toName(signerInfoCertificate.getIssuer()).equals(com.belvovio.viewer.internal.c.a.pd.internal.names.NameConverter.toName(certificate2.getTbsCertificate().getIssuerName().getEncodedName())))
					{
						if (signerInfoCertificate.getSerialNumber() != null && certificate2.get_SerialNumber() != null)
						{
							// Serial numbers compare as hex text, uppercased on both sides so
							// digit case does not matter. For example, serial bytes 1A 2B match a
							// certificate serial written "1a2b" or "1A2B".
							if (Hex.toHexString(signerInfoCertificate.getSerialNumber().toByteArray()).toUpperCase().equals(certificate2.get_SerialNumber().toUpperCase()))
							{
								targetSignerInfo = signerInfo2;

								com.belvovio.viewer.internal.c.a.pd.internal.pkcs.IssuerAndSerialNumber issuerAndSerialNumber = new com.belvovio.viewer.internal.c.a.pd.internal.pkcs.IssuerAndSerialNumber(certificate2.getIssuer(), certificate2.get_SerialNumber());
								// Type 1 marks an issuer-and-serial identifier, and
								// findSigningCertificate reads the same type code when decoding.
								signerId = new SignerIdentifier(1, issuerAndSerialNumber);
								break;
							}
						}
					}
				}

				// Otherwise the identifier is prepared as type 2, holding the uppercase hex of the
				// computed key identifier. The entry is taken only when the hex of its serial
				// field equals that identifier text.
				if (signerInfoCertificate.getSerialNumber() != null)
				{
					byte[] subjectKeyIdentifier2 = computeKeyIdentifier(certificate2.getTbsCertificate());
					signerId = new SignerIdentifier(2, Hex.toHexString(subjectKeyIdentifier2).toUpperCase());

					if (Hex.toHexString(signerInfoCertificate.getSerialNumber().toByteArray()).toUpperCase().equals(Hex.toHexString(subjectKeyIdentifier2).toUpperCase()))
					{
						targetSignerInfo = signerInfo2;
						signerId = new SignerIdentifier(2, Hex.toHexString(subjectKeyIdentifier2).toUpperCase());

						break;
					}
				}
			}

			// When the generated message has no entry for this certificate, the call aborts; the
			// builder and signedData already hold the regenerated message at this point.
			if (targetSignerInfo == null)
			{
				throw new CryptographicException("invalid state");
			}

			SignerEntries signerInfos = new SignerEntries();
			// The entry's version and underlying signer info come from the generated message,
			// while the digest and attributes come from the signer. The SignerEntries passed in is
			// a fresh empty collection, not this.signerInfos.
			SignerEntry cmsSignerInfo = new SignerEntry(signerId, certificate2, signer.getDigestAlgorithm(), signerInfos, signer.getSignedAttributes(), signer.getUnsignedAttributes(), targetSignerInfo.getVersion(), targetSignerInfo);
			// Appends to this.signerInfos, so entries from earlier signatures or decoding stay in
			// place.
			this.signerInfos.add(cmsSignerInfo);
		}
		catch (java.lang.Exception e)
		{
			throw new CryptographicException(e.getMessage());
		}					
    }
    /**
     * Signed attributes are always converted and set, while unsigned attributes are set only when
     * their conversion yields a table.
     */
    private  MetaRecord createSignerBuilder(ConstructorLoader signer) throws CmsEncodingException
    {
        MetaRecord signerInfoBuilder = new MetaRecord((new AlgorithmFactory().build()));
        signerInfoBuilder.withSignedAttributes(CmsConverter.toAttributeTable(signer.getSignedAttributes()));

        UnprotectedAttributes unsignedAttributes = CmsConverter.toAttributeTable(signer.getUnsignedAttributes());
        if (unsignedAttributes != null)
        {
            signerInfoBuilder.withUnsignedAttributes(unsignedAttributes);
        }

        return signerInfoBuilder;
    }
    private ContentSigner createContentSigner(ANSI_ENCODING certificate, KeyPairHandle privateKey) throws CmsEncodingException
    {
        com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure bouncyCertificate = CmsConverter.toCertificateStructure(certificate);
		try
        {
			X509Certificate x509Certificate2 = new CertificateConverter().getCertificate(bouncyCertificate);
			// The algorithm name is the certificate's own signature algorithm as reported by
			// X509Certificate.getSigAlgName, uppercased, for example "SHA256WITHRSA". The key
			// handle is converted to a key pair, and only its private half is used.
			ContentSigner contentSigner = new ContentSignerBuilder((x509Certificate2.getSigAlgName()).toUpperCase()).build(CmsConverter.toKeyPair(privateKey).getPrivate());
			return contentSigner;
		}
		catch (CertificateException e)
		{
			throw new CryptographicException(e.getMessage());
		}
		
    }
    /**
     * The interactive-mode error is raised only when silent is false and there is no certificate.
     * With silent true, a missing certificate reaches the other overload and fails there with
     * "Certificate == null".
     */
    public final void computeSignature(ConstructorLoader signer, boolean silent)
    {
        if (silent == false && signer.getCertificate() == null)
        {
            throw new InvalidOperationException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        }
        computeSignature(signer);
    }
    /**
     * Produces the key identifier that type 2 signer ids are matched against, whether signing,
     * decoding or verifying.
     */
    private static byte[] computeKeyIdentifier(TbsCertificate toBeSigned)
    {
        // subject key identifier extension; without it the SHA-1 of the encoded public key info is used
        com.belvovio.viewer.internal.c.a.pd.internal.x509.CertificateExtension authorityKeyIdentifier = toBeSigned.getExtensions().find("2.5.29.14");
        if (authorityKeyIdentifier != null)
        {
            // The extension's octets are read through Asn1Encoder, and its value is returned as
            // the identifier bytes.
            Asn1Encoder keyidentifier = new Asn1Encoder(authorityKeyIdentifier.getValue().getOctets());
            return keyidentifier.getValue();
        }
        else
        {
            // The structure built here is an outer sequence holding the algorithm sequence, with
            // OID and parameters, followed by the key as a bit string.
            Asn1Encoder seq = new Asn1Encoder((byte)48);
            Asn1Encoder seq2 = seq.add(new Asn1Encoder((byte)48));
            seq2.add(new Asn1Encoder(OidEncoder.encode(toBeSigned.getKeyAlgorithm())));
            seq2.add(new Asn1Encoder(toBeSigned.getKeyAlgorithmParameters()));
            byte[] publicKey = toBeSigned.getPublicKey();
            // The bit string gets one extra leading byte, left at zero as the count of unused
            // bits. A 270-byte key becomes 271 bytes, copied in from index 1.
            byte[] bitString = new byte[publicKey.length + 1];
            ArrayUtil.copy(ArrayUtil.wrap(publicKey), 0, ArrayUtil.wrap(bitString), 1, publicKey.length);
            seq.add(new Asn1Encoder((byte)3, bitString));
            // SHA-1 yields 20 bytes, so the identifier prints as 40 hex characters.
            SHA1 sh = SHA1.create();
            byte[] result = sh.computeHash(seq.getBytes());

            return result;
        }
    }
    // Decodes an encoded CMS message and rebuilds the certificates and signer entries from it.
    public final void checkSignatures(byte[] message)
    {
        if (message == null)
        {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException("encodedMessage");
        }
		
		try
		{
			// Parsing happens first. Any failure from here on, including a signer without a
			// certificate, is rethrown as CryptographicException with the original message text.
			signedData = new SignedData(message);
			com.belvovio.viewer.internal.c.a.pd.internal.collections.KeyedTable converterx509 = new com.belvovio.viewer.internal.c.a.pd.internal.collections.KeyedTable();
			// A message without embedded content is treated as detached, and its content becomes
			// zero bytes of the declared type. Signing or removing signers afterwards therefore
			// generates over empty content.
			detached = this.signedData.getSignedContent() == null;
			if (detached)
			{
				content = new DefaultBlock(new ObjectIdentifier(signedData.getSignedContentTypeOid()), new byte[0]);
			}
			else
			{
				content = new DefaultBlock(new ObjectIdentifier(signedData.getSignedContentTypeOid()), (byte[])signedData.getSignedContent().getContent());
			}

			dataVersion = signedData.getVersion();

			Iterable<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure> rawcerts = signedData.getCertificates().getMatches(null);
			DiagonalPaintContext certs = new DiagonalPaintContext();
			for (com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure x509CertificateStructure : rawcerts)
			{
				CrossPaintContext x509Certificate2 = new CrossPaintContext(x509CertificateStructure.getEncoded());
				// Each certificate object is keyed to its parsed to-be-signed part, so type 2
				// lookup can compute key identifiers without reparsing.
				converterx509.addEntry(x509Certificate2, new com.belvovio.viewer.internal.c.a.pd.internal.x509.TbsCertificate(x509CertificateStructure.getEncoded()));

				certs.addCertificate(x509Certificate2);
			}

			// Certificates and signer entries are replaced wholesale, so anything from earlier
			// signing or decoding is dropped.
			certificates = certs;
			signerInfos = new SignerEntries();
			CrossPaintContext signingCert = null;
			for (InitializationException signerInfo : signedData.getSignerInfos().getSigners())
			{
				SignerIdentifier signerIdentifier = CmsConverter.toSignerIdentifier(signerInfo.getSignerId());
				// The last argument is the fallback returned when nothing matches.
				signingCert = findSigningCertificate(converterx509, certs, signerIdentifier, null);
				// A single signer without a matching certificate makes the whole decode fail, even
				// when earlier signers were found.
				if (signingCert == null)
				{
					throw new CryptographicException("Certificate was not found");
				}

				signerInfos.add(new SignerEntry(signerIdentifier, signingCert, new ObjectIdentifier(signerInfo.getDigestAlgorithmOid()), new SignerEntries(), CmsConverter.toAttributeCollection(signerInfo.getSignedAttributes()), CmsConverter.toAttributeCollection(signerInfo.getUnsignedAttributes()), signerInfo.getVersion(), signerInfo));
			}
		}
		catch (java.lang.Exception e)
		{
			throw new CryptographicException(e.getMessage());
		}
    }
    /**
     * Finds the certificate named by a signer identifier, and the first match wins. signingCert
     * comes back unchanged when no certificate matches or the type is neither 1 nor 2.
     */
    private CrossPaintContext findSigningCertificate(Iterable<com.belvovio.viewer.internal.c.a.pd.internal.collections.TableEntry> converterx509,Iterable<CrossPaintContext> x509Certificates,SignerIdentifier signerIdentifier,CrossPaintContext signingCert)
    {
        if (signerIdentifier.getType() == 1)
        {
            for (CrossPaintContext x509Certificate2 : x509Certificates)
            {
                // Type 1 compares the issuer distinguished-name string and the serial string as
                // text through StringHelper.areEqual, without NameConverter.
                if (StringHelper.areEqual(x509Certificate2.getIssuerDistinguishedName().getName(), ((com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators.castTo(signerIdentifier.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.pkcs.IssuerAndSerialNumber.class)).getIssuerName())))
                {
                    if (StringHelper.areEqual(x509Certificate2.get_SerialNumber(), ((com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators.castTo(signerIdentifier.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.pkcs.IssuerAndSerialNumber.class)).getSerialNumber())))
                    {
                        signingCert = x509Certificate2;
                        break;
                    }
                }
            }
        }
        else if (signerIdentifier.getType() == 2)
        {
            // Type 2 walks the certificate-to-TBS table, computing each key identifier and
            // comparing its non-reversed hex against the identifier's string value.
            for (com.belvovio.viewer.internal.c.a.pd.internal.collections.TableEntry de : converterx509)
            {
                if (StringHelper.areEqual(toHexString(computeKeyIdentifier((com.belvovio.viewer.internal.c.a.pd.internal.x509.TbsCertificate)de.getValue()), false), (String)(signerIdentifier.getValue())))
                {
                    signingCert = (CrossPaintContext)de.getKey();
                    break;
                }
            }
        }

        return signingCert;
    }
    /**
     * Writes each byte as two hex digits, in array order, or from last to first when reversed;
     * bytes 12 34 give "1234", or "3412" reversed. An empty array gives an empty string, and a
     * null array throws NullPointerException.
     */
    public static String toHexString(byte[] bytes, boolean reversed)
    {
        TextBuilder sb = new TextBuilder();
        if (reversed)
        {
            for (int i = bytes.length - 1; i >= 0; i--)
            {
                sb.append(Convert2.format(bytes[i],("X2")));
            }
        }
        else
        {
            for (int i = 0; i < bytes.length; i++)
            {
                sb.append(Convert2.format(bytes[i],("X2")));
            }
        }
        return sb.toString();
    }
    /**
     * Needs a message from signing, decoding or removal, and any encoding failure is rethrown as
     * CryptographicException.
     */
    public final byte[] getEncoded()
    {
        if (signedData == null)
        {
            throw new InvalidStateException();
        }
		
		try
		{
			return signedData.getEncoded();
		}
		catch (java.lang.Exception e)
		{
			throw new CryptographicException(e.getMessage());
		}
		
    }
    /**
     * Drops every entry equal to the given one, then re-signs each remaining signer and
     * regenerates the message from the stored content. If nothing is equal, all signers are still
     * re-signed.
     */
    public final void removeSignerInfo(SignerEntry signerInfo)
    {
        if (signerInfo == null)
        {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException("signerInfo");
        }

        SignerEntries uSignerInfos = new SignerEntries();
        for (SignerEntry ue : (Iterable<SignerEntry>) signerInfos)
        {
            if (!ue.equals(signerInfo))
            {
                uSignerInfos.add(ue);
            }
        }

        signerInfos = uSignerInfos;
        signedDataBuilder = new SignedDataBuilder();

        List<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure> certBCList = new ArrayList<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure>();

        for (SignerEntry si : (Iterable<SignerEntry>) uSignerInfos)
        {
            // The signer is rebuilt from only the entry's identifier type and certificate.
            ConstructorLoader cmsSigner = new ConstructorLoader(si.getSignerIdentifier().getType(), si.getCertificate());
            CrossPaintContext certificate = cmsSigner.getCertificate();
            // A certificate without a private key is replaced by the first matching certificate
            // from the store opened with open(0) that has one. If none is found, the original
            // certificate is kept.
            if (certificate.getPrivateKey() == null)
            {
                CertificateStore store = new CertificateStore();
                store.open(0);
                Iterator iterator = store.getCertificates().iterator();
                while (iterator.hasNext())
                {
                    Object ob = iterator.next();
                    if (ob instanceof CrossPaintContext)
                    {
                        CrossPaintContext cert = (CrossPaintContext)ob;
                        if (certificate.matches(cert))
                        {
                            if (cert.getPrivateKey() != null)
                            {
                                certificate = cert;
                                break;
                            }
                        }
                    }
                }
                store.close();
            }

            com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure bouncyCertificate = CmsConverter.toCertificateStructure(certificate);
			ContentSigner contentSigner = null;
			try
			{
				contentSigner = createContentSigner(certificate,certificate.getPrivateKey());
				MetaRecord signerInfoBuilder = createSignerBuilder(cmsSigner);
				SignerInfo generatedSignerInfo = signerInfoBuilder.build(contentSigner, bouncyCertificate);
				signedDataBuilder.addSignerInfo(generatedSignerInfo);
			}
			catch (java.lang.Exception e)
			{
				throw new CryptographicException(e.getMessage());
			}
            
			// Each remaining signer certificate is collected for the new message's certificate
			// list.
			certBCList.add(bouncyCertificate);
        }

        if (signedData != null)
        {
            // Certificates of the previous message follow the signer certificates, skipping ones
            // already listed by equals.
            for (com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure x509CertificateStructure : signedData.getCertificates().getMatches(null))
            {
                if (certBCList.contains(x509CertificateStructure) == false)
                {
                    certBCList.add(x509CertificateStructure);
                }
            }

            CertificateList bouncyCertificates = new CertificateList<com.belvovio.viewer.internal.c.a.pd.internal.x509structures.CertificateStructure>(certBCList);
			try {
				signedDataBuilder.addCertificates(bouncyCertificates);
			} catch (CmsException e) {
				throw new CryptographicException(e.getMessage());
			}
        }

		try {
			// The new message replaces signedData, and signerInfos keeps the entries as filtered
			// above.
			signedData = signedDataBuilder.generate(new PathNode(content.getContent()), detached == false);
		} catch (CmsException e) {
			throw new CryptographicException(e.getMessage());
		}    
	}
    /**
     * Valid indexes run from 0 to size minus 1. With two entries, index 2 or -1 throws
     * ArgumentOutOfRangeException before anything changes.
     */
    public final void removeSignerInfo(int index)
    {
        if ((index < 0) || (index >= signerInfos.size()))
        {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException("index was out of range");
        }

        removeSignerInfo(signerInfos.get(index));
    }
}
