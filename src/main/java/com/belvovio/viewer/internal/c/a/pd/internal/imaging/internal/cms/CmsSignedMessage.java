/*
 * Builds, parses and verifies CMS signed-data messages, keeping wrapper objects (content,
 * certificate collection, SignerInfo list) in step with the BouncyCastle CMSSignedData held in
 * signedData. load parses an encoding and rebuilds the wrappers. addSigner signs the content with
 * a certificate's private key alongside any existing signers. removeSigner drops one wrapper and
 * re-signs the rest with a new generator, and getEncoded returns the current encoding. verify and
 * getEncoded need signedData, so load, addSigner or removeSigner must run first. Signer
 * identifiers come from getSubjectKeyIdentifier, which load also uses to map identifiers back to
 * certificates, and errors inside the main operations are rethrown as CryptographicException
 * keeping only the message.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cms;

import com.belvovio.viewer.internal.cms.signing.CmsSignerInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.asn1.ASN1OctetString;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cert.jcajce.JcaCertStore;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.CMSProcessableByteArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.CMSSignedData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.CMSSignedDataGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerId;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerInfoGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SimpleAttributeTableGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.util.Store;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bouncycastle.util.encoders.Hex;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.DerEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.ValueEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate.Certificate2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate.CertificateCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate.CertificateList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.asn.Asn1Builder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.x509.CertificateStructure;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.x509.Extension;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.identity.ValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CmsSignedMessage {
    /**
     * Content being signed. It is null until a content constructor, getContent4 or load sets it,
     * and addSigner refuses to run while it is null.
     */
    private ContentInfo content;
    /**
     * addSigner appends each signer's certificate if it is absent, while load replaces the whole
     * collection with the certificates embedded in the parsed message.
     */
    private CertificateCollection certificates;
    /**
     * Wrappers for the signers of signedData, kept in the same order they were added or parsed.
     */
    private SignerInfoCollection signerInfos;
    /**
     * Passed to generate as !detached, so true means the content is left out of the encoding; load
     * derives it from whether the parsed message carries content.
     */
    private boolean detached;
    /**
     * Only load assigns this, from the parsed message, so a message built with addSigner reports
     * 0.
     */
    private int version;
    private int mode;
    /**
     * addSigner re-seeds a fresh generator from signedData once a message exists, and removeSigner
     * always starts a fresh one, so earlier signer generators are not reused twice.
     */
    private CMSSignedDataGenerator generator;
    /**
     * Current encoded message, null until load, addSigner or removeSigner produces one.
     */
    private CMSSignedData signedData;

    /**
     * Content stays null here, so getContent4 or load must supply it before signing.
     */
    public CmsSignedMessage() {
        this.certificates = new CertificateCollection();
        this.signerInfos = new SignerInfoCollection();
        this.generator = new CMSSignedDataGenerator();
    }

    public CmsSignedMessage(ContentInfo content) {
        this(content, false);
    }

    public CmsSignedMessage(ContentInfo content, boolean detached) {
        // this() runs first so the collections and generator exist before the null check can
        // throw.
        this();
        if (content == null) {
            throw new ArgumentNullException("content");
        }
        this.content = content;
        this.detached = detached;
    }

    public CmsSignedMessage(int mode) {
        this();
        this.mode = mode;
    }

    public CmsSignedMessage(int mode, ContentInfo content) {
        this(content, false);
        this.mode = mode;
    }

    public CmsSignedMessage(int mode, ContentInfo content, boolean detached) {
        this(content, detached);
        this.mode = mode;

    }

    public CertificateCollection getCertificates() {
        return this.certificates;
    }

    /**
     * When no content is set, this creates an empty-content ContentInfo with the type identifier
     * shown and keeps it, so later calls and addSigner see that same object.
     */
    public ContentInfo getContent4() {
        if (this.content == null) {
            ObjectIdentifier oid = new ObjectIdentifier("1.2.840.113549.1.7.1");
            this.content = new ContentInfo(oid, new byte[0]);
        }

        return this.content;
    }

    public boolean isDetached() {
        return this.detached;
    }

    public SignerInfoCollection getSigners2() {
        return this.signerInfos;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Checks against the embedded certificates only; b true checks signatures and skips the chain
     * check.
     */
    public void verify(boolean b) {
        this.verify((CertificateCollection) null, b);
    }

    public void verify(CertificateCollection certificate, boolean b) {
        this.verifyCertificates(certificate, b);
    }

    /**
     * Every signer in signedData must match at least one certificate, and every matching
     * certificate must verify its signature. With no signers nothing is checked. A null signedData
     * (before load or addSigner) fails inside the try and is rethrown like any other error.
     */
    private void verifyCertificates(CertificateCollection certificate, boolean verifySignatureOnly) {
        try {
            Store certStore = this.signedData.getCertificates();
            // Supplied certificates are listed first and all embedded ones after them in a new
            // store; duplicates between the two are kept.
            if (certificate != null && certificate.size() > 0) {
                List<X509CertificateHolder> list = new ArrayList<>();

                for (Certificate2 value : (Iterable<Certificate2>) certificate) {
                    X509CertificateHolder cHolder = new X509CertificateHolder(CmsConverter.toBouncyCertificate(value));
                    list.add(cHolder);
                }

                Collection<X509CertificateHolder> matches = certStore.getMatches(null);
                for (X509CertificateHolder match : matches) {
                    list.add(match);
                }

                certStore = new JcaCertStore(list);
            }

            Collection<X509CertificateHolder> certholders = certStore.getMatches(null);
            Collection<SignerInformation> signers = this.signedData.getSignerInfos().getSigners();
            // DER encodings of every certificate in the store, supplied and embedded, given to
            // verifyChain as the candidate path.
            List<byte[]> pathCertificates = new ArrayList<>();
            for (var holder : certholders) {
                pathCertificates.add(holder.getEncoded());
            }

            // One failed signature or chain check ends the whole verification; later signers are
            // not examined.
            for (SignerInformation si : signers) {
                boolean verified = false;

                for (X509CertificateHolder certificateHolder : certholders) {
                    // Rebuilt from the encoding so the match and the verifier work on a separate
                    // holder.
                    X509CertificateHolder signerCertificate = new X509CertificateHolder(certificateHolder.getEncoded());

                    if (si.getSID().match(signerCertificate)) {
                        if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(CmsConverter.getProviderName()).build(signerCertificate))) {
                            throw new CryptographicException("Invalid signature");
                        }
                        // Unless only the signature is to be checked, the certificate must also
                        // chain to a trusted one through the certificates above.
                        if (!verifySignatureOnly) {
                            CmsSignerInfo.verifyChain(signerCertificate.getEncoded(), pathCertificates);
                        }
                        verified = true;
                    }
                }

                // A signer whose identifier matches none of the certificates fails the
                // verification.
                if (!verified) {
                    throw new CryptographicException("Certificate was not found");
                }
            }

        } catch (Exception ex) {
            // Its own CryptographicExceptions are caught here too, so callers see a new exception
            // carrying only the original message.
            throw new CryptographicException(ex.getMessage());
        }
    }

    public void computeSignature() {
        throw new NotImplementedException();
    }

    public void computeSignatureInteractive() {
        if (this.content == null) {
            throw new CryptographicException("content is empty");
        }

        throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
    }

    /**
     * Signs the current content with the signer's certificate and its private key and regenerates
     * signedData, then wraps the new signer entry in a SignerInfo. Content and certificate are
     * checked before the try, so those two failures are not rewrapped.
     */
    public void addSigner(CmsSigner cmsSigner) {
        if (this.content == null) {
            throw new CryptographicException("content is empty");
        } else if (cmsSigner.getCertificate() == null) {
            throw new CryptographicException("Certificate == null");
        }

        try {
            // Seeding a new generator with the existing signers and certificates makes the new
            // signature join them instead of replacing them.
            if (this.signedData != null) {
                this.generator = new CMSSignedDataGenerator();
                this.generator.addSigners(this.signedData.getSignerInfos());
                this.generator.addCertificates(this.signedData.getCertificates());
            }

            Certificate2 certificate = cmsSigner.getCertificate();
            Certificate container = CmsConverter.toBouncyCertificate(certificate);
            JcaSimpleSignerInfoGeneratorBuilder builder = (new JcaSimpleSignerInfoGeneratorBuilder());
            builder.setProvider(CmsConverter.getProviderName());
            builder.setSignedAttributeGenerator(CmsConverter.toSignedAttributeGenerator(cmsSigner.getSignedAttributes()));
            builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(CmsConverter.toAttributeTable(cmsSigner.getUnsignedAttributes())));

            // The signature algorithm name is the one the certificate itself was signed with, and
            // the subject key identifier becomes the signer identifier that is matched again
            // below.
            SignerInfoGenerator signerInfoGenerator = builder.build(CmsConverter.toX509Certificate(certificate.getEncoded()).getSigAlgName(), CmsConverter.toPrivateKey(certificate.getPrivateKey()), getSubjectKeyIdentifier(certificate.getStructure()));
            generator.addSignerInfoGenerator(signerInfoGenerator);

            if (!this.getCertificates().contains(certificate)) {
                this.getCertificates().add(certificate);
            }

            // Signer certificate first, then any additional certificates from the signer.
            List<X509CertificateHolder> chList = new ArrayList<>();
            chList.add(new X509CertificateHolder(container));

            if (cmsSigner.getAdditionalCertificates() != null) {
                for (Certificate2 certificate2 : (Iterable<Certificate2>) cmsSigner.getAdditionalCertificates()) {
                    chList.add(new X509CertificateHolder(certificate2.getEncoded()));
                }
            }

            // Certificates already in signedData were added to the generator when it was seeded,
            // so equal holders are dropped here to avoid adding them twice.
            if (signedData != null) {
                Store certsStore = signedData.getCertificates();
                Collection<X509CertificateHolder> holders = certsStore.getMatches(null);

                for (X509CertificateHolder holder : holders) {
                    if (chList.contains(holder)) {
                        chList.remove(holder);
                    }
                }
            }

            Store certStore = new JcaCertStore(chList);
            this.generator.addCertificates(certStore);
            // Replaces signedData with a fresh encoding over all signers; the content is
            // encapsulated unless detached.
            this.signedData = this.generator.generate(new CMSProcessableByteArray(this.content.getContent()), !this.detached);

            SignerInformation newSi = null;
            SignerIdentifier newSigID = null;

            byte[] bytes = getSubjectKeyIdentifier(certificate.getStructure());

            // The wrapper's identifier is the key identifier as uppercase hex, for example bytes
            // 0x1A, 0x2B give "1A2B".
            newSigID = new SignerIdentifier(SignerIdentifierType.SubjectKeyIdentifier, Hex.toHexString(bytes).toUpperCase());

            // Only the octet-string form of the generator's identifier (a key identifier) can
            // match in the loop below.
            ASN1Primitive asn1Primitive = signerInfoGenerator.getSID().getId().toASN1Primitive();

            // There is no break, so if several entries carry the same key identifier, the last one
            // in the generated list is taken.
            for (SignerInformation si : this.signedData.getSignerInfos().getSigners()) {
                SignerId sid = si.getSID();
                if (asn1Primitive instanceof ASN1OctetString && Arrays.equals(sid.getSubjectKeyIdentifier(), ((ASN1OctetString) asn1Primitive).getOctets())) {
                    newSi = si;
                }
            }

            // Reached only when the generated message holds no entry with the new signer's key
            // identifier.
            if (newSi == null) {
                throw new CryptographicException("invalid state");
            }

            // The wrapper starts with no counter signatures and takes its version from the
            // generated entry.
            SignerInfo signerInfo = new SignerInfo(newSigID, certificate, cmsSigner.getDigestAlgorithm(), new SignerInfoCollection(), cmsSigner.getSignedAttributes(), cmsSigner.getUnsignedAttributes(), newSi.getVersion(), newSi);
            this.signerInfos.add(signerInfo);

        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * With silent false and no certificate this throws NotSupportedException; with silent true the
     * other overload throws CryptographicException("Certificate == null") instead.
     */
    public void addSigner(CmsSigner cmsSigner, boolean silent) {
        if (!silent && cmsSigner.getCertificate() == null) {
            throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        }

        this.addSigner(cmsSigner);
    }

    // Without a subject key identifier extension, a digest over the serial number, issuer and public key is used.
    private static byte[] getSubjectKeyIdentifier(CertificateStructure structure) {
        Extension extension1 = (structure.getTbsCertificate()).getExtension("2.5.29.14");

        if (extension1 != null) {
            // The extension value is parsed again and its inner bytes returned, removing one more
            // layer of encoding around the identifier.
            return (new Asn1Builder(extension1.getValue().getValue())).getValue();
        }
        // Tag 48 (0x30) is a DER SEQUENCE: the outer one holds an inner sequence of serial number
        // and issuer, followed by the public key.
        Asn1Builder asn1Builder = new Asn1Builder((byte) 48);
        Asn1Builder tsnBuilder = asn1Builder.add(new Asn1Builder((byte) 48));
        tsnBuilder.add(new Asn1Builder(ValueEncoder.encode(structure.getSerialNumber())));
        tsnBuilder.add(new Asn1Builder(structure.getIssuer()));
        byte[] bytes = structure.getSubjectPublicKey();
        // A BIT STRING's first content byte counts unused bits, so the key is copied one byte in
        // behind a zero; tag 3 below is BIT STRING.
        byte[] temp = new byte[(bytes.length + 1)];
        System.arraycopy(bytes, 0, temp, 1, bytes.length);
        asn1Builder.add(new Asn1Builder((byte) 3, temp));
        // The same certificate always yields the same digest, which lets load match identifiers
        // written by addSigner for certificates without the extension.
        return DerEncoder.getInstance().digest(asn1Builder.toByteArray());
    }

    /**
     * Parses a DER-encoded signed message and rebuilds content, certificates and signer wrappers
     * from it. Fields are assigned as parsing proceeds, so a failure for a later signer leaves
     * signedData, content and certificates already replaced and signerInfos partly filled.
     */
    public void load(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException("encodedMessage");
        }

        try {
            this.signedData = new CMSSignedData(encodedMessage);
            AttributeMap map = new AttributeMap();
            // A message without signed content is treated as detached, and its content becomes an
            // empty byte array of the signed content type.
            this.detached = this.signedData.getSignedContent() == null;

            if (this.detached) {
                this.content = new ContentInfo(new ObjectIdentifier(this.signedData.getSignedContentTypeOID()), new byte[0]);
            } else {
                // The cast requires the parsed content object to be a byte array; anything else
                // fails and is rethrown as CryptographicException.
                this.content = new ContentInfo(new ObjectIdentifier(this.signedData.getSignedContentTypeOID()), (byte[]) this.signedData.getSignedContent().getContent());
            }

            this.version = this.signedData.getVersion();
            // The map pairs each embedded certificate with its parsed structure so key identifiers
            // can be recomputed for lookup.
            Collection<X509CertificateHolder> signedCollection = signedData.getCertificates().getMatches(null);
            CertificateCollection cCollection = new CertificateCollection();

            for (X509CertificateHolder holder : signedCollection) {
                Certificate2 value = new Certificate2(holder.getEncoded());
                map.put(value, new CertificateStructure(holder.getEncoded()));
                cCollection.add(value);
            }

            this.certificates = cCollection;
            this.signerInfos = new SignerInfoCollection();
            Certificate2 fromCertificate = null;

            for (SignerInformation currentSignerInformation : signedData.getSignerInfos().getSigners()) {
                SignerIdentifier signerIdentifier = CmsConverter.toSignerIdentifier(currentSignerInformation.getSID());
                // Passing null as the default makes an unresolved signer come back as null, which
                // the next check turns into an error.
                fromCertificate = findSigningCertificate(map, cCollection, signerIdentifier, null);
                if (fromCertificate == null) {
                    throw new CryptographicException("Certificate was not found");
                }
                SignerInfoCollection signerCollection = new SignerInfoCollection();
                SignerInfo signerInfo = new SignerInfo(signerIdentifier, fromCertificate, new ObjectIdentifier(currentSignerInformation.getDigestAlgOID()), signerCollection, CmsConverter.fromAttributeTable(currentSignerInformation.getSignedAttributes()), CmsConverter.fromAttributeTable(currentSignerInformation.getUnsignedAttributes()), currentSignerInformation.getVersion(), currentSignerInformation);

                this.signerInfos.add(signerInfo);
            }
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Returns the first certificate matching the identifier, or defaultCertificate when the
     * identifier type is neither handled kind or nothing matches. Key identifiers are searched
     * through the attribute map, issuer and serial through the certificate list.
     */
    private Certificate2 findSigningCertificate(Iterable<AttributeEntry> attributes, Iterable<Certificate2> certificates, SignerIdentifier signerID, Certificate2 defaultCertificate) {
        Certificate2 result = defaultCertificate;

        if (signerID.getType() == SignerIdentifierType.IssuerAndSerialNumber) {

            for (Certificate2 certificate : certificates) {
                // Issuer name and serial number are compared as strings, ignoring case, after
                // converting the identifier value to ValueType.
                if (StringUtils.equalsIgnoreCase(certificate.getIssuerDN().getName(), TypeHelper.convert(signerID.getValue(), ValueType.class).getIssuer()) && StringUtils.equalsIgnoreCase(certificate.getSerialNumber(), TypeHelper.convert(signerID.getValue(), ValueType.class).getSerialNumber())) {
                    return certificate;
                }
            }
        } else if (signerID.getType() == SignerIdentifierType.SubjectKeyIdentifier) {

            for (AttributeEntry attribute : attributes) {
                // The key identifier is recomputed from each stored structure and formatted in
                // array order, so it must match the hex string form built in addSigner.
                if (StringUtils.equalsIgnoreCase(toHexString(getSubjectKeyIdentifier((CertificateStructure) attribute.getValue()), false), (String) signerID.getValue())) {
                    return (Certificate2) attribute.getKey();
                }
            }
        }

        return result;
    }

    /**
     * Writes each byte with the "X2" pattern, in array order or, when reversed, from the last byte
     * back; for bytes 1, 2 the reversed form puts the digits of 2 first. An empty array gives an
     * empty string.
     */
    public static String toHexString(byte[] bytes, boolean reversed) {
        TextBuilder textBuilder = new TextBuilder();

        if (reversed) {
            for (int i = bytes.length - 1; i >= 0; --i) {
                textBuilder.append(ByteHelper.format(bytes[i], "X2"));
            }
        } else {
            for (int j = 0; j < bytes.length; ++j) {
                textBuilder.append(ByteHelper.format(bytes[j], "X2"));
            }
        }


        return textBuilder.toString();
    }

    public byte[] getEncoded() {
        // No message exists before load, addSigner or removeSigner, so this fails with
        // NullReferenceException.
        if (this.signedData == null) {
            throw new NullReferenceException();
        }

        try {
            return this.signedData.getEncoded();
        } catch (Throwable ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Removes the signer and re-signs every remaining one with a fresh generator, producing new
     * signature values instead of copying the old entries. SignerInfo does not override equals, so
     * removal is by reference: a different object with the same fields stays.
     */
    public void removeSigner(SignerInfo signerInfo) {
        if (signerInfo == null) {
            throw new ArgumentNullException("signerInfo");
        }

        try {
            SignerInfoCollection currentSignerInfoCollection = new SignerInfoCollection();

            for (SignerInfo currentSignerInfo : (Iterable<SignerInfo>) this.signerInfos) {
                if (!currentSignerInfo.equals(signerInfo)) {
                    currentSignerInfoCollection.add(currentSignerInfo);
                }
            }

            this.signerInfos = currentSignerInfoCollection;
            this.generator = new CMSSignedDataGenerator();
            List<X509CertificateHolder> chList = new ArrayList<>();

            for (SignerInfo innerSignerInfo : (Iterable<SignerInfo>) currentSignerInfoCollection) {
                CmsSigner cmsSigner = new CmsSigner(innerSignerInfo.getSignerId().getType(), innerSignerInfo.getCertificate());

                Certificate2 need = cmsSigner.getCertificate();
                // Without a private key on the signer certificate, the first certificate in the
                // list that issued it and has a private key is used to sign instead; if none is
                // found, need keeps the original certificate.
                if (need.getPrivateKey() == null) {
                    // Look for an issuing certificate in the store that has a private key
                    CertificateList certificates = new CertificateList();
                    certificates.populate(0);
                    Iterator iterator = certificates.getItems().iterator();

                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        if (!(item instanceof Certificate2)) {
                            continue;
                        }

                        Certificate2 certificate2 = (Certificate2) item;
                        if (need.isIssuedBy(certificate2) && certificate2.getPrivateKey() != null) {
                            need = certificate2;
                            break;
                        }
                    }
                    // The list is closed once the search ends, whether or not an issuer was found.
                    certificates.close();
                }

                JcaSimpleSignerInfoGeneratorBuilder builder = (new JcaSimpleSignerInfoGeneratorBuilder());
                builder.setProvider(CmsConverter.getProviderName());
                builder.setSignedAttributeGenerator(
                        CmsConverter.toSignedAttributeGenerator(innerSignerInfo.getSignedAttributes()));
                builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(
                        CmsConverter.toAttributeTable(innerSignerInfo.getUnsignedAttributes())));

                // need may be the issuer found above, so both the key and the signer identifier
                // then come from that certificate.
                SignerInfoGenerator signerInfoGenerator = builder.build(CmsConverter.toX509Certificate(need.getEncoded()).getSigAlgName(), CmsConverter.toPrivateKey(need.getPrivateKey()), getSubjectKeyIdentifier(need.getStructure()));
                generator.addSignerInfoGenerator(signerInfoGenerator);
                chList.add(new X509CertificateHolder(need.getEncoded()));
            }

            // Embedded certificates not already collected are appended; when no message exists
            // yet, no certificates are added and chList is not used.
            if (this.signedData != null) {
                Store certsStore = this.signedData.getCertificates();
                Collection<X509CertificateHolder> certHolders = certsStore.getMatches(null);

                for (X509CertificateHolder certHolder : certHolders) {
                    if (!chList.contains(certHolder)) {
                        chList.add(certHolder);
                    }
                }

                Store store2 = new JcaCertStore(chList);
                this.generator.addCertificates(store2);
            }

            // Content is encapsulated unless detached; the generated encoding replaces signedData
            // for later verify and getEncoded calls.
            this.signedData = this.generator.generate(new CMSProcessableByteArray(this.content.getContent()), !this.detached);
        } catch (Throwable ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    public void removeSigner(int index) {
        // Valid indexes run from 0 to size minus 1; an empty collection rejects every index.
        if (index < 0 || index >= this.signerInfos.size()) {
            throw new ArgumentException("index was out of range");
        }

        this.removeSigner(this.signerInfos.get(index));
    }
}
