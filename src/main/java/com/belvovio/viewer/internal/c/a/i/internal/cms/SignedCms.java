package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.cms.signing.CmsSignerInfo;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.i.internal.asn1.Asn1Node;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.ASN1OctetString;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cert.jcajce.JcaCertStore;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.CMSProcessableByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.CMSSignedData;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.CMSSignedDataGenerator;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.SignerId;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.SignerInfoGenerator;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.SimpleAttributeTableGenerator;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.util.Store;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.util.encoders.Hex;
import com.belvovio.viewer.internal.c.a.i.internal.certificates.CertificateExtension;
import com.belvovio.viewer.internal.c.a.i.internal.certificates.ParsedCertificate;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.CompositeMode;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.KeyUtils;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.SlideRef;
import com.belvovio.viewer.internal.components.common.core.internal.text.StringPair;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.x509.Comment2;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509Cert;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509CertCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Represents a Cryptographic Message Syntax (CMS)/PKCS #7 signed-data message.
 */
public final class SignedCms {
    /**
     * Stays null until a constructor or decode sets it, or getContent supplies an empty default;
     * addSigner and computeSignature refuse to run while it is null.
     */
    private ContentInfo content;
    private boolean detached;
    private SignerInfoCollection signerInfos;
    /**
     * decode replaces this collection outright; addSigner appends the signing certificate only
     * when the collection does not already contain it.
     */
    private X509CertCollection certificates = new X509CertCollection();
    private int version;
    /**
     * Set only by decode from the parsed message, and getVersion reports this value. The version
     * passed to a constructor is kept in a separate field.
     */
    private int contentVersion;

    /**
     * Gathers signer generators and certificates across addSigner calls. addSigner recreates it
     * when a message already exists, and removeSigner always recreates it.
     */
    private CMSSignedDataGenerator signedDataGenerator;
    /**
     * Holds the last decoded or generated message and is null until then. Verification, getEncoded
     * and re-signing all read it.
     */
    private CMSSignedData signedData;

    /**
     * Initializes a new instance of the SignedCms class.
     */
    public SignedCms() {
        this.signerInfos = new SignerInfoCollection();
        this.signedDataGenerator = new CMSSignedDataGenerator();
    }

    /**
     * Initializes a new instance of the SignedCms class based on the given content.
     * 
     * @param content The content to be signed or decoded.
     */
    public SignedCms(ContentInfo content) {
        this(content, false);
    }

    /**
     * Initializes a new instance of the SignedCms class based on the given content and detached state.
     * 
     * @param content The content to be signed or decoded.
     * @param detached true if the signature is detached, or false if not detached.
     */
    public SignedCms(ContentInfo content, boolean detached) {
        // Chained first so the signer collection and generator exist before the content is checked
        // and stored.
        this();
        if (content == null) {
            throw new ArgumentNullException("content");
        }

        this.content = content;
        this.detached = detached;
    }

    /**
     * Initializes a new instance of the SignedCms class with the specified version.
     * 
     * @param version The version to set.
     */
    public SignedCms(int version) {
        this();
        this.version = version;
    }

    /**
     * Initializes a new instance of the SignedCms class based on the given content with the specified version.
     * 
     * @param version The version to set.
     * @param content The content to be signed or decoded.
     */
    public SignedCms(int version, ContentInfo content) {
        this(content, false);

        this.version = version;
    }

    /**
     * Initializes a new instance of the SignedCms class based on the given content and detached state with the specified version.
     * 
     * @param version The version to set.
     * @param content The content to be signed or decoded.
     * @param detached true if the signature is detached, or false if not detached.
     */
    public SignedCms(int version, ContentInfo content, boolean detached) {
        this(content, detached);

        this.version = version;
    }

    /**
     * Gets the certificates of the message.
     * 
     * @return The certificates of the message.
     */
    public X509CertCollection getCertificates() {
        return this.certificates;
    }

    /**
     * Gets the content of the signed document; creates empty data content if none is set.
     * 
     * @return The content of the signed document.
     */
    public ContentInfo getContent() {
        // Reading the content has a side effect. It installs PKCS #7 "data" content with zero
        // bytes, after which addSigner's empty-content check passes.
        if (this.content == null) {
            String oidStr = "1.2.840.113549.1.7.1";
            CompositeMode oid = new CompositeMode(oidStr);
            this.content = new ContentInfo(oid, new byte[0]);
        }
        return this.content;
    }

    /**
     * Gets a value that indicates whether the signed document is detached from the original document.
     * 
     * @return true if the signed document does not include the original document; otherwise, false.
     */
    public boolean isDetached() {
        return this.detached;
    }

    /**
     * Gets the signer information of the message.
     * 
     * @return The collection of signers.
     */
    public SignerInfoCollection getSignerInfos() {
        return this.signerInfos;
    }

    /**
     * Gets the version of the decoded message.
     * 
     * @return The version of the decoded message.
     */
    public int getVersion() {
        return this.contentVersion;
    }

    /**
     * Verifies the signatures of the message.
     * 
     * @param writeOnly true to check the signatures only; false to also check each signer's certificate path.
     */
    public void sign(boolean writeOnly) {
        this.signWithCertificates(null, writeOnly);
    }

    /**
     * Verifies the signatures of the message using its certificates and the given additional ones.
     * 
     * @param certificates Additional certificates, may be null.
     * @param writeOnly true to check the signatures only; false to also check each signer's certificate path.
     */
    public void signWithCertificates(X509CertCollection certificates, boolean writeOnly) {
        verifySignatures(certificates, writeOnly);
    }

    /**
     * signedData must already exist through decode or addSigner. Every signer must match at least
     * one certificate and must verify against each certificate it matches. A message with no
     * signers passes.
     */
    private void verifySignatures(X509CertCollection certificates, boolean writeOnly) {
        try {
            Store<X509CertificateHolder> certStore = this.signedData.getCertificates();
            // A merged store is built only when extra certificates are given. The extra
            // certificates come first, followed by the message's own certificates.
            if (certificates != null && certificates.size() > 0) {
                List<X509CertificateHolder> certList = new ArrayList<X509CertificateHolder>();
                for (X509Cert cert : (Iterable<X509Cert>) certificates) {
                    certList.add(new X509CertificateHolder(BouncyCastleUtils.toCertificate(cert)));
                }

                for (X509CertificateHolder certificate : certStore.getMatches(null)) {
                    certList.add(certificate);
                }

                certStore = new JcaCertStore(certList);
            }

            Collection<X509CertificateHolder> storeCertificates = certStore.getMatches(null);
            Collection<SignerInformation> signers = this.signedData.getSignerInfos().getSigners();
            List<byte[]> pathCertificates = new ArrayList<byte[]>();
            for (var certificate : storeCertificates) {
                pathCertificates.add(certificate.getEncoded());
            }
            for (SignerInformation signer : signers) {
                boolean verified = false;
                for (X509CertificateHolder certificate : storeCertificates) {
                    X509CertificateHolder holder = new X509CertificateHolder(certificate.getEncoded());
                    // A signer matching several certificates is checked against each one, and any
                    // single failure throws.
                    if (signer.getSID().match(holder)) {
                        if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder()
                                .setProvider(BouncyCastleUtils.getProviderName()).build(holder))) {
                            throw new CryptographicException("Invalid signature");
                        }
                        // Unless only the signatures are to be checked, the certificate must also
                        // chain to a trusted one through the certificates above.
                        if (!writeOnly) {
                            CmsSignerInfo.verifyChain(holder.getEncoded(), pathCertificates);
                        }
                        verified = true;
                    }
                }

                if (!verified) {
                    throw new CryptographicException("Certificate was not found");
                }
            }
        } catch (Exception e) {
            // Every failure, including the two thrown above and library exceptions, comes out as a
            // CryptographicException that keeps the original message.
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Not implemented.
     */
    public void computeHash() {
        throw new NotImplementedException();
    }

    /**
     * Not supported without a signer; always throws.
     */
    public void computeSignature() {
        // The missing-content check runs first, so an empty message is reported that way rather
        // than as unsupported.
        if (this.content == null) {
            throw new CryptographicException("content is empty");
        }

        throw new NotSupportedException(
                "This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
    }

    /**
     * Digitally signs the document with the specified signing information.
     * 
     * @param signer The signing information, including the signing certificate.
     */
    public void addSigner(SignedDataOptions signer) {
        // Both checks run outside the try block. A null signer therefore fails here with an
        // unwrapped exception instead of a CryptographicException.
        if (this.content == null) {
            throw new CryptographicException("content is empty");
        }

        if (signer.getCertificate() == null) {
            throw new CryptographicException("Certificate == null");
        }

        try {
            // When a message already exists, the new generator is seeded with its signers and
            // certificates. The regenerated message then keeps the earlier signatures alongside
            // the new one.
            if (this.signedData != null) {
                this.signedDataGenerator = new CMSSignedDataGenerator();
                this.signedDataGenerator.addSigners(this.signedData.getSignerInfos());
                this.signedDataGenerator.addCertificates(this.signedData.getCertificates());
            }

            X509Cert calculatedCertificate = signer.getCertificate();
            Certificate certificate = BouncyCastleUtils.toCertificate(calculatedCertificate);

            JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
            builder = builder.setProvider(BouncyCastleUtils.getProviderName());
            builder = builder.setSignedAttributeGenerator(BouncyCastleUtils.toAttributeTable(signer.getSignedAttributes()));
            builder = builder.setUnsignedAttributeGenerator(
                    new SimpleAttributeTableGenerator(BouncyCastleUtils.toAttributeTable(signer.getUnsignedAttributes())));

            // The signature algorithm name comes from the signing certificate itself, and the
            // certificate must carry a private key.
            SignerInfoGenerator signerInfoGenerator = builder.build(
                    BouncyCastleUtils.toX509Certificate(calculatedCertificate.getRawData()).getSigAlgName(),
                    BouncyCastleUtils.toPrivateKey(calculatedCertificate.getPrivateKey()),
                    computeKeyIdentifier(calculatedCertificate.getParsedCertificate()));

            this.signedDataGenerator.addSignerInfoGenerator(signerInfoGenerator);
            if (!this.certificates.contains(calculatedCertificate)) {
                this.certificates.add(calculatedCertificate);
            }

            // The list starts with the signing certificate, followed by any extra certificates
            // from the options.
            List<X509CertificateHolder> certificates = new ArrayList<X509CertificateHolder>();
            X509CertificateHolder mainCertificateHolder = new X509CertificateHolder(certificate);
            certificates.add(mainCertificateHolder);
            if (signer.getCertificates() != null) {
                for (X509Cert cert : (Iterable<X509Cert>) signer.getCertificates()) {
                    X509CertificateHolder holder = new X509CertificateHolder(cert.getRawData());
                    certificates.add(holder);
                }
            }

            // certificates already in the generator are not added twice
            if (this.signedData != null) {
                for (X509CertificateHolder holder : this.signedData.getCertificates().getMatches(null)) {
                    if (certificates.contains(holder)) {
                        certificates.remove(holder);
                    }
                }
            }

            JcaCertStore certs = new JcaCertStore(certificates);
            this.signedDataGenerator.addCertificates(certs);
            CMSProcessableByteArray msg = new CMSProcessableByteArray(this.content.getContent());
            // Passing true embeds the content and false leaves it out. The whole message is
            // regenerated on each call.
            this.signedData = this.signedDataGenerator.generate(msg, !this.detached);

            SignerInformation signerInformation = null;
            // The identifier is stored as type 2, key identifier, in uppercase hex, which is the
            // form findSignerCertificate compares. For example, bytes 0x0A 0xFF give "0AFF".
            byte[] keyIdBytes = computeKeyIdentifier(calculatedCertificate.getParsedCertificate());
            RecipientKeyId signerId = new RecipientKeyId(2,
                    Hex.toHexString(keyIdBytes).toUpperCase());

            // The new signer is found by its subject key identifier. This only succeeds when the
            // generator identifies signers by an octet string, and when several match, the last
            // one wins.
            ASN1Primitive id = signerInfoGenerator.getSID().getId().toASN1Primitive();

            Collection<SignerInformation> signers = this.signedData.getSignerInfos().getSigners();
            for (SignerInformation si : signers) {
                SignerId s = si.getSID();

                if (id instanceof ASN1OctetString && Arrays.equals(s.getSubjectKeyIdentifier(), ((ASN1OctetString) id).getOctets())) {
                    signerInformation = si;
                }
            }

            if (signerInformation == null) {
                // If no generated signer matched, the message has already been regenerated but no
                // SignerInfo is recorded.
                throw new CryptographicException("invalid state");
            }

            SignerInfo signerInfo = new SignerInfo(signerId, calculatedCertificate, signer.getDigestAlgorithm(), new SignerInfoCollection(),
                    signer.getSignedAttributes(), signer.getUnsignedAttributes(), signerInformation.getVersion(), signerInformation);
            this.signerInfos.add(signerInfo);
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Digitally signs the document with the specified signing information.
     * 
     * @param signer The signing information, including the signing certificate.
     * @param silent true to not display a user interface (UI); false fails when the signer has no certificate.
     */
    public void addSignerChecked(SignedDataOptions signer, boolean silent) {
        // With silent set to false, a missing certificate throws NotSupportedException here. With
        // silent set to true, addSigner throws CryptographicException for the same case.
        if (!silent && (signer.getCertificate() == null)) {
            throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        }
        addSigner(signer);
    }

    /**
     * Returns the subject key identifier of the certificate, or the hash of its encoded public key info if it has none.
     */
    private static byte[] computeKeyIdentifier(ParsedCertificate cert) {
        CertificateExtension keyIdCSPwKeyIdentifierExtension = cert.getExtensions().get("2.5.29.14");
        if (keyIdCSPwKeyIdentifierExtension != null) {
            return new Asn1Node(keyIdCSPwKeyIdentifierExtension.getExtensionValue().getValue()).getValue();
        }

        // Without that extension, the DER SubjectPublicKeyInfo is rebuilt as SEQUENCE { SEQUENCE {
        // algorithm OID, parameters }, BIT STRING key } and hashed.
        Asn1Node bb = new Asn1Node((byte) 0x30);
        Asn1Node asb = bb.add(new Asn1Node((byte) 0x30));
        {
            asb.add(new Asn1Node(KeyUtils.encodeOid(cert.getKeyAlgorithm())));
        }

        {
            asb.add(new Asn1Node(cert.getKeyAlgorithmParameters()));
        }

        byte[] byTemp = cert.getPublicKey();
        // The leading zero byte is the BIT STRING's unused-bits count. For example, a 65-byte key
        // becomes 66 bytes of content.
        byte[] bits = new byte[byTemp.length + 1];
        System.arraycopy(byTemp, 0, bits, 1, byTemp.length);
        bb.add(new Asn1Node((byte) 3, bits));
        return SlideRef.create().computeHash(bb.getBytes());
    }

    /**
     * Decodes a Cryptographic Message Syntax (CMS)/PKCS #7 message into this object.
     * 
     * @param encodedMessage The encoded CMS message to decode.
     */
    public void decode(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException("encodedMessage");
        }

        try {
            this.signedData = new CMSSignedData(encodedMessage);
            Hashtable2 certToPublicKeyMap = new Hashtable2();

            // A message without encapsulated content counts as detached. It keeps the content type
            // OID but has empty content bytes.
            this.detached = this.signedData.getSignedContent() == null;
            if (this.detached) {
                this.content = new ContentInfo(new CompositeMode(this.signedData.getSignedContentTypeOID()), new byte[0]);
            } else {
                this.content = new ContentInfo(new CompositeMode(this.signedData.getSignedContentTypeOID()), (byte[]) this.signedData.getSignedContent().getContent());
            }

            this.contentVersion = this.signedData.getVersion();

            Store<X509CertificateHolder> certificateStore = this.signedData.getCertificates();
            Collection<X509CertificateHolder> certificates = certificateStore.getMatches(null);
            X509CertCollection certs = new X509CertCollection();

            for (X509CertificateHolder certHodlder : certificates) {
                X509Cert cert = new X509Cert(certHodlder.getEncoded());
                // Each certificate is paired with its parsed form so key-identifier signers can be
                // matched by computing identifiers.
                certToPublicKeyMap.add(cert, new ParsedCertificate(certHodlder.getEncoded()));
                certs.add(cert);
            }
            // Certificates from earlier calls or constructors are discarded, not merged.
            this.certificates = certs;

            this.signerInfos = new SignerInfoCollection();
            X509Cert signerCert = null;

            Collection<SignerInformation> signers = this.signedData.getSignerInfos().getSigners();
            for (SignerInformation signer : signers) {
                RecipientKeyId keyId = BouncyCastleUtils.toSignerIdentifier(signer.getSID());

                signerCert = this.findSignerCertificate(certToPublicKeyMap, certs, keyId, null);
                if (signerCert != null) {
                    {
                        SignerInfoCollection counterSigners = new SignerInfoCollection();

                        SignerInfo signerInfo = new SignerInfo(keyId, signerCert, 
                                new CompositeMode(signer.getDigestAlgOID()),
                                counterSigners, 
                                BouncyCastleUtils.toAttributeSet(signer.getSignedAttributes()), 
                                BouncyCastleUtils.toAttributeSet(signer.getUnsignedAttributes()), 
                                signer.getVersion(), signer);

                        this.signerInfos.add(signerInfo);
                    }
                } else {
                    throw new CryptographicException("Certificate was not found");
                }
            }
        } catch (Exception ex) {
            // Malformed input and lookup failures all surface as a CryptographicException.
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Finds the certificate named by the signer identifier, by issuer and serial number (type 1)
     * or by key identifier (type 2); returns the given certificate if none matches.
     */
    private X509Cert findSignerCertificate(Iterable<AttributeEntry> certToPublicKeyMap,
            Iterable<X509Cert> certs, RecipientKeyId keyId, X509Cert cert) {
        // For type 1, the value is a StringPair of issuer name and serial number, compared as
        // strings. For type 2, it is an uppercase hex key identifier. Other types get the
        // passed-in certificate back, and the first match wins.
        X509Cert signerCert = cert;
        if (keyId.getType() == 1) {
            for (X509Cert tempCert : certs) {
                String tempCertIssuer = tempCert.getIssuerName().getName();
                String keyIdIssuer = TypeHelper.castTo(keyId.getValue(), StringPair.class).getKey();
                if (StringHelper.areEqual(tempCertIssuer, keyIdIssuer)) {
                    String tempCertSerial = tempCert.getSerialNumber();
                    String keyIdSerial = TypeHelper.castTo(keyId.getValue(), StringPair.class).getValue();
                    if (StringHelper.areEqual(tempCertSerial, keyIdSerial)) {
                        signerCert = tempCert;
                        return signerCert;
                    }
                }
            }
        } else {
            if (keyId.getType() == 2) {
                for (AttributeEntry pair : certToPublicKeyMap) {
                    // No reversal is applied, so the byte order matches the identifier built in
                    // addSigner.
                    String currentKeyId = toHexString(computeKeyIdentifier((ParsedCertificate) pair.getValue()),
                            false);
                    if (StringHelper.areEqual(currentKeyId, (String) keyId.getValue())) {
                        signerCert = (X509Cert) pair.getKey();
                        return signerCert;
                    }
                }
            }
        }

        return signerCert;
    }

    /**
     * Formats each byte as two hex digits, in reverse byte order when {@code reverse} is set.
     */
    public static String toHexString(byte[] data, boolean reverse) {
        // Each byte becomes two uppercase digits. For example, 0x01 0xAB gives "01AB", or "AB01"
        // when reversed, and an empty array gives an empty string.
        TextBuilder tb = new TextBuilder();
        if (reverse) {
            for (int i = data.length - 1; i >= 0; --i) {
                tb.append(ByteUtils.toStringWithFormat(data[i], "X2"));
            }
        } else {
            for (int i = 0; i < data.length; ++i) {
                tb.append(ByteUtils.toStringWithFormat(data[i], "X2"));
            }
        }
        return tb.toString();
    }

    /**
     * Encodes the signed message.
     * 
     * @return The encoded CMS message.
     */
    public byte[] getEncoded() {
        // No message exists until decode or addSigner has run.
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
     * Removes a digital signature from the document and re-signs it with the remaining signers.
     * 
     * @param signerInfo The signer whose signature is removed.
     */
    public void removeSigner(SignerInfo signerInfo) {
        // Every entry equal to the given signer is dropped, and all remaining signers are signed
        // again from scratch. Each remaining certificate therefore needs a usable private key.
        if (signerInfo == null) {
            throw new ArgumentNullException("signerInfo");
        }

        try {
            SignerInfoCollection signerInfos = new SignerInfoCollection();
            for (SignerInfo item : (Iterable<SignerInfo>) this.signerInfos) {
                if (!item.equals(signerInfo)) {
                    signerInfos.add(item);
                }
            }
            this.signerInfos = signerInfos;

            this.signedDataGenerator = new CMSSignedDataGenerator();
            List<X509CertificateHolder> certList = new ArrayList<X509CertificateHolder>();

            for (SignerInfo info : (Iterable<SignerInfo>) signerInfos) {
                // Only the identifier type and the certificate carry over into the new options.
                SignedDataOptions signer = new SignedDataOptions(info.getSignerId().getType(), info.getCertificate());
                X509Cert calculatedCertificate = signer.getCertificate();
                // without a private key, look for the same certificate with a key in the store
                if (calculatedCertificate.getPrivateKey() == null) {
                    Comment2 store = new Comment2();
                    store.open(0);
                    for (Object certHolderObj : store.getCertificates()) {
                        if (!(certHolderObj instanceof X509Cert)) {
                            continue;
                        }

                        X509Cert testCert = (X509Cert) certHolderObj;
                        if (calculatedCertificate.isSameAs(testCert)) {
                            if (testCert.getPrivateKey() != null) {
                                calculatedCertificate = testCert;
                                break;
                            }
                        }
                    }

                    store.close();
                }

                JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
                builder = builder.setProvider(BouncyCastleUtils.getProviderName());
                builder = builder.setSignedAttributeGenerator(BouncyCastleUtils.toAttributeTable(signer.getSignedAttributes()));
                builder = builder.setUnsignedAttributeGenerator(
                        new SimpleAttributeTableGenerator(BouncyCastleUtils.toAttributeTable(signer.getUnsignedAttributes())));

                SignerInfoGenerator signerInfoGenerator = builder.build(
                        BouncyCastleUtils.toX509Certificate(calculatedCertificate.getRawData()).getSigAlgName(),
                        BouncyCastleUtils.toPrivateKey(calculatedCertificate.getPrivateKey()),
                        computeKeyIdentifier(calculatedCertificate.getParsedCertificate()));
                this.signedDataGenerator.addSignerInfoGenerator(signerInfoGenerator);

                // Remaining signer certificates are listed first, ahead of the previous message's
                // certificates.
                certList.add(new X509CertificateHolder(calculatedCertificate.getRawData()));
            }

            // Certificates from the previous message are kept, skipping those already listed for
            // the signers.
            if (this.signedData != null) {
                for (X509CertificateHolder holder : this.signedData.getCertificates().getMatches(null)) {
                    if (!certList.contains(holder)) {
                        certList.add(holder);
                    }
                }

                JcaCertStore certs = new JcaCertStore(certList);
                this.signedDataGenerator.addCertificates(certs);
            }

            CMSProcessableByteArray msg = new CMSProcessableByteArray(this.content.getContent());
            // The message is regenerated from the current content and detached flag. With no
            // signers left, it carries no signatures.
            this.signedData = this.signedDataGenerator.generate(msg, !this.detached);
        } catch (Throwable t) {
            throw new CryptographicException(t.getMessage());
        }
    }

    /**
     * Removes the digital signature at the specified index from the document.
     * 
     * @param index The index of the signer to remove.
     */
    public void removeSignerAt(int index) {
        // The range is checked against this object's signer list, not the encoded message.
        if ((index < 0) || (index >= this.signerInfos.size())) {
            throw new ArgumentException("index was out of range");
        }

        this.removeSigner(this.signerInfos.get(index));
    }
}
