/*
 * Builds, parses and decrypts CMS enveloped-data messages with the bundled Bouncy Castle CMS
 * classes, mirroring each message in its own ContentInfo, SymmetricAlgorithmInfo and
 * RecipientInfoCollection types. decode parses an encoded message and copies its encrypted
 * content, parameters, key-transport recipients and unprotected attributes into fields, keeping
 * the parsed message for decrypt. Every decrypt overload funnels into one method that finds a
 * matching certificate in the store and replaces contentInfo with the plaintext. addRecipient and
 * addRecipients register recipients on one shared generator and re-encrypt the saved plaintext, so
 * decode or an add call must come before decrypt or getContent.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.core.platform.shared.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.shared.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.platform.shared.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.platform.shared.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.core.platform.shared.internal.asn1.Asn1Element;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.ASN1Integer;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.ASN1Null;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.ASN1ObjectIdentifier;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.ASN1OctetString;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.ASN1Set;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.cms.EnvelopedData;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.cms.RecipientIdentifier;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.cms.RecipientInfo;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.asn1.x500.X500Name;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.cms.CMSEnvelopedData;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.cms.CMSEnvelopedDataGenerator;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.cms.CMSProcessableByteArray;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.cms.KeyTransRecipientId;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.cms.RecipientInformation;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.operator.OutputEncryptor;
import com.belvovio.viewer.internal.core.platform.shared.internal.bouncycastle.util.encoders.Hex;
import com.belvovio.viewer.internal.core.platform.shared.internal.certificates.CertificateData;
import com.belvovio.viewer.internal.core.platform.shared.internal.certificates.CertificateExtension;
import com.belvovio.viewer.internal.components.common.core.internal.text.StringPair;
import com.belvovio.viewer.internal.core.platform.shared.internal.cryptography.CompositeMode;
import com.belvovio.viewer.internal.core.platform.shared.internal.cryptography.CryptoConfig;
import com.belvovio.viewer.internal.core.platform.shared.internal.cryptography.CryptographicAttributeCollection;
import com.belvovio.viewer.internal.core.platform.shared.internal.cryptography.SlideRef;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.platform.shared.internal.x509.CertificateCollection;
import com.belvovio.viewer.internal.core.platform.shared.internal.x509.Comment2;
import com.belvovio.viewer.internal.core.platform.shared.internal.x509.X509Certificate2;

import java.util.Iterator;

public final class EnvelopedCms {
    /**
     * Holds the plaintext before encryption or after decrypt, the still-encrypted content octets
     * after decode, and the whole encoded message after encrypt; getContent returns whichever is
     * current.
     */
    private ContentInfo contentInfo;
    private SymmetricAlgorithmInfo encryptionAlgorithm;
    private final CertificateCollection certificates;
    private final RecipientInfoCollection recipientInfos;
    private CryptographicAttributeCollection unprotectedAttributes;
    /**
     * 0 for every instance except one constructed with 2; decode sets it back to 0.
     */
    private int state;
    /**
     * Shared by decrypt, which adds the caller's extra certificates to it, and findCertificate,
     * which searches it.
     */
    private final Comment2 store = new Comment2((short) 5, 1);
    /**
     * Parsed or generated message; set only by decode or a successful encrypt, and required by
     * decrypt and getContent.
     */
    private CMSEnvelopedData envelopedData;
    /**
     * Accumulates one recipient-info generator per added recipient and is never reset here, so
     * every encrypt targets all recipients added so far.
     */
    private final CMSEnvelopedDataGenerator generator;
    /**
     * Plaintext saved by a successful encrypt, so later encrypt calls re-encrypt it rather than
     * the encoded message that contentInfo then holds; decode clears it.
     */
    private ContentInfo plainContentInfo;

    /**
     * Empty content under the default data content type and the default content algorithm, with
     * state 0.
     */
    public EnvelopedCms() {
        this(1, new ContentInfo(new CompositeMode("1.2.840.113549.1.7.1"), new byte[0]), new SymmetricAlgorithmInfo(new CompositeMode("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(ContentInfo contentInfo) {
        this(1, contentInfo, new SymmetricAlgorithmInfo(new CompositeMode("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(ContentInfo contentInfo, SymmetricAlgorithmInfo encryptionAlgorithm) {
        this(1, contentInfo, encryptionAlgorithm);
    }

    public EnvelopedCms(int i, ContentInfo contentInfo) {
        this(i, contentInfo, new SymmetricAlgorithmInfo(new CompositeMode("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(int i, ContentInfo contentInfo, SymmetricAlgorithmInfo encryptionAlgorithm) {

        // A null content array is rejected as well as a null wrapper; empty content is accepted
        // here, but encrypt will refuse it.
        if (contentInfo == null)
            throw new ArgumentNullException("contentInfo");
        if (contentInfo.getContent() == null)
            throw new ArgumentNullException("contentInfo.Content");
        if (encryptionAlgorithm == null)
            throw new ArgumentNullException("encryptionAlgorithm");

        // Only 2 is kept; every other value maps to 0.
        this.state = i == 2 ? 2 : 0;
        this.contentInfo = contentInfo;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // The algorithm object is stored by reference, so the caller's instance also loses any IV
        // it carried; decode later fills the IV from the message parameters.
        this.encryptionAlgorithm.setIv(new byte[0]);
        this.certificates = new CertificateCollection();
        this.unprotectedAttributes = new CryptographicAttributeCollection();
        this.recipientInfos = new RecipientInfoCollection();
        generator = new CMSEnvelopedDataGenerator();
    }

    public CertificateCollection getCertificates() {
        return certificates;
    }

    /**
     * Lazily supplies an empty algorithm if the field is null, although the constructors always
     * set it.
     */
    public SymmetricAlgorithmInfo getEncryptionAlgorithm() {
        if (encryptionAlgorithm == null) {
            encryptionAlgorithm = new SymmetricAlgorithmInfo();
        }
        return encryptionAlgorithm;
    }

    /**
     * Falls back to empty content with the default data content type when none is set.
     */
    public ContentInfo getContentInfo() {
        if (contentInfo == null) {
            CompositeMode af = new CompositeMode("1.2.840.113549.1.7.1");
            contentInfo = new ContentInfo(af, new byte[0]);
        }
        return contentInfo;
    }

    public RecipientInfoCollection getRecipientInfos() {
        return recipientInfos;
    }

    public CryptographicAttributeCollection getUnprotectedAttributes() {
        return unprotectedAttributes;
    }

    public int getState() {
        return state;
    }

    /**
     * Produces the value stored in a type 1 SubjectIdentifier: the issuer string as key and the
     * serial bytes joined as "X2"-formatted pieces as value. decrypt compares that value,
     * upper-cased, with Hex output of the same toByteArray bytes, so both encodings must give the
     * same digits. toByteArray keeps a leading zero byte for a positive serial whose top bit is
     * set; serial 200 gives bytes 00 C8.
     */
    private StringPair buildIssuerAndSerial(String issName, byte[] serialNumber) {
        StringPair pair = new StringPair();
        pair.setKey(issName);

        TextBuilder builder = new TextBuilder();
        for (byte b : serialNumber) {
            builder.append(ByteUtils.toStringWithFormat(b, "X2"));
        }
        pair.setValue(builder.toString());
        return pair;
    }

    /**
     * Replaces the parsed message and rebuilds the public view from it; any parse or conversion
     * failure surfaces as CryptographicException carrying only the original message text.
     */
    public void decode(byte[] buffer) {
        if (buffer == null) {
            throw new ArgumentNullException("encodedMessage");
        }

        try {

            this.envelopedData = new CMSEnvelopedData(buffer);
            // Drops plaintext kept by an earlier encrypt, so it no longer stands in for the
            // content.
            this.plainContentInfo = null;
            EnvelopedData data = EnvelopedData.getInstance(this.envelopedData.toASN1Structure().getContent());
            // Until decrypt runs, contentInfo holds the still-encrypted content octets under the
            // encrypted content's type.
            this.contentInfo = new ContentInfo(
                new CompositeMode(data.getEncryptedContentInfo().getContentType().getId()),
                data.getEncryptedContentInfo().getEncryptedContent().getOctets());

            // Only the IV of the existing algorithm object is updated from the encoded algorithm
            // parameters; its algorithm identifier stays as constructed.
            this.encryptionAlgorithm.setIv(this.envelopedData.getEncryptionAlgParams());

            // Recipients are appended to recipientInfos, which is not cleared, so calling decode
            // twice lists the recipients of both messages.
            ASN1Set recipients = data.getRecipientInfos();

            for (int idx = 0; idx != recipients.size(); idx++) {
                RecipientInfo recipientInfo = RecipientInfo.getInstance(recipients.getObjectAt(idx));

                // Only key-transport recipients are reported; other recipient kinds are skipped
                // without error.
                if (TypeHelper.isInstanceOf(recipientInfo.getInfo(), KeyTransRecipientInfo.class)) {
                    int version = recipientInfo.getVersion().getValue().intValue();

                    KeyTransRecipientInfo keyx = (KeyTransRecipientInfo)recipientInfo.getInfo();

                    byte[] keyBuffer = keyx.getEncryptedKey().getOctets();
                    SymmetricAlgorithmInfo keyEncAlg = new SymmetricAlgorithmInfo(new CompositeMode(keyx.getKeyEncryptionAlgorithm().getAlgorithm().getId()));

                    // When the key-encryption parameters are not ASN.1 NULL, their encoded bytes
                    // are kept in the IV slot of the key algorithm.
                    if (!TypeHelper.isInstanceOf(keyx.getKeyEncryptionAlgorithm().getParameters(), ASN1Null.class)) {
                        keyEncAlg.setIv(
                            keyx.getKeyEncryptionAlgorithm()
                                .getParameters()
                                .toASN1Primitive()
                                .getEncoded());
                    }
                    RecipientIdentifier recipId = keyx.getRecipientIdentifier();
                    SubjectIdentifier cert;
                    // Issuer-and-serial identifiers become type 1 with an issuer/serial pair; any
                    // other identifier is read as a subject key identifier octet string and stored
                    // as type 2 upper-case hex.
                    if (TypeHelper.isInstanceOf(recipId.getId(), IssuerAndSerialNumber.class)) {
                        X500Name issuerName = ((IssuerAndSerialNumber)recipId.getId()).getName();

                        ASN1Integer serialNumber = ((IssuerAndSerialNumber)recipId.getId()).getSerialNumber();

                        StringPair issuerAndSerial = buildIssuerAndSerial(issuerName.toString(), serialNumber.getValue().toByteArray());
                        cert = new SubjectIdentifier(1, issuerAndSerial);
                    } else {
                        cert = new SubjectIdentifier(2,
                            StringHelper.toUpper(Hex.toHexString(((ASN1OctetString)recipId.getId()).getOctets())));
                        // A subject-key-identifier recipient is reported as version 2 whatever
                        // version the message declared.
                        version = 2;
                    }
                    KeyTransRecipientInfo2 info = new KeyTransRecipientInfo2(keyBuffer, keyEncAlg,
                        cert,
                        version);
                    this.recipientInfos.add(info);
                }
            }

            // Replaces, rather than extends, any previous unprotected attributes.
            this.unprotectedAttributes = BouncyCastleUtils.toAttributeSet(this.envelopedData.getUnprotectedAttributes());

            this.state = 0;
        } catch (Exception e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Common worker for every decrypt overload; it fails unless decode or encrypt has set
     * envelopedData. With a recipientInfo, only the key-transport recipient whose identifier
     * matches it is decrypted; without one, recipients are tried in message order and the first
     * with a matching store certificate wins. On success contentInfo holds the plaintext.
     */
    public void decrypt(RecipientInfo2 recipientInfo, CertificateCollection extraStore) {
        if (this.envelopedData == null) {
            throw new InvalidOperationException("EnvelopedCms.Decode should be called before EnvelopedCms.Decrypt() or any other Decrypt method.");
        }
        try {
            // Extra certificates are merged in before the emptiness check, so a store that starts
            // empty still passes when the caller supplies certificates.
            store.open(1);
            if (extraStore != null) {
                store.addRange(extraStore);
            }
            if (store.getCertificates().size() == 0) {
                // Thrown inside the try, so the catch below rewraps it with the same message.
                throw new CryptographicException("Certificate's Store are empty!");
            }
            store.close();

            for (RecipientInformation recipientInformation : this.envelopedData.getRecipientInfos().getRecipients()) {
                // Only key-transport recipients carry an issuer/serial or key identifier that can
                // be matched to a certificate here.
                if (!(recipientInformation.getRID() instanceof KeyTransRecipientId)) {
                    continue;
                }
                if (recipientInfo != null) {
                    // Type 1 identifiers compare issuer text and serial hex; both sides start from
                    // the same toByteArray bytes, e.g. serial 200 becomes "00C8" on each side
                    // after upper-casing.
                    if (recipientInfo.getRecipientId().getType() == 1) {
                        // issuer and serial number must both match the requested recipient
                        if (!StringHelper.areEqual(TypeHelper.safeCast(recipientInfo.getRecipientId().getValue(), StringPair.class).getKey(),
                                ((KeyTransRecipientId)recipientInformation.getRID()).getIssuer().toString())
                                || !StringHelper.areEqual(StringHelper.toUpper(TypeHelper.safeCast(recipientInfo.getRecipientId().getValue(), StringPair.class).getValue()),
                                StringHelper.toUpper(Hex.toHexString(((KeyTransRecipientId) recipientInformation.getRID()).getSerialNumber().toByteArray())))) {
                            continue;
                        }
                    } else {
                        // Other types compare the stored hex against the recipient's subject key
                        // identifier, both upper-cased; a recipient without one never matches.
                        byte[] keyId = ((KeyTransRecipientId) recipientInformation.getRID()).getSubjectKeyIdentifier();
                        if (keyId == null || !StringHelper.areEqual(StringHelper.toUpper(TypeHelper.safeCast(recipientInfo.getRecipientId().getValue(), String.class)),
                                StringHelper.toUpper(Hex.toHexString(keyId)))) {
                            continue;
                        }
                    }
                    // The certificate's private key is converted for the configured provider, and
                    // the recipient's getContent unwraps the content key and decrypts the content
                    // with it.
                    X509Certificate2 certificate = findCertificate(recipientInformation);
                    if (certificate != null) {
                        JceKeyTransEnvelopedRecipient certRecipient = new JceKeyTransEnvelopedRecipient(BouncyCastleUtils.toPrivateKey(certificate.getPrivateKey()));
                        certRecipient.setProvider(BouncyCastleUtils.getProviderName());
                        this.contentInfo = new ContentInfo(recipientInformation.getContent(certRecipient));
                        return;
                    }
                }

                // Reached when no recipientInfo was given, and also after a matched recipient
                // whose certificate was not found, in which case this lookup also returns null and
                // the loop moves on.
                X509Certificate2 certificate = findCertificate(recipientInformation);

                if (certificate != null) {
                    JceKeyTransEnvelopedRecipient certRecipient = new JceKeyTransEnvelopedRecipient(BouncyCastleUtils.toPrivateKey(certificate.getPrivateKey()));
                    certRecipient.setProvider(BouncyCastleUtils.getProviderName());
                    this.contentInfo = new ContentInfo(recipientInformation.getContent(certRecipient));
                    return;
                }
            }
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }

        // Reached when no recipient both matched and had a certificate in the store.
        throw new CryptographicException("Appropriate certificate was not found");
    }

    /**
     * Searches the store for the certificate a key-transport recipient names, returning null when
     * none matches. Issuer names are compared as parsed X500Name values rather than strings, and
     * serial numbers as upper-case hex.
     */
    private X509Certificate2 findCertificate(RecipientInformation recipientInformation) {
        X509Certificate2 cert = null;
        store.open(0);

        if (((KeyTransRecipientId)recipientInformation.getRID()).getSerialNumber() != null && ((KeyTransRecipientId)recipientInformation.getRID()).getIssuer() != null) {
            for (Iterator<?> iterator = store.getCertificates().iterator(); iterator.hasNext();) {
                X509Certificate2 certx = (X509Certificate2)iterator.next();

                if (X500Name.getInstance(certx.getCertificate().getIssuerName().getBytes()).equals(X500Name.getInstance(((KeyTransRecipientId)recipientInformation.getRID()).getIssuer()))
                        && StringHelper.areEqual(StringHelper.toUpper(certx.getSerialNumber()), StringHelper.toUpper(Hex.toHexString(((KeyTransRecipientId)recipientInformation.getRID()).getSerialNumber().toByteArray())))) {
                    cert = certx;
                    break;
                }
            }
        } else {
            // Taken when the recipient lacks an issuer or serial, so it is identified by subject
            // key identifier.
            byte[] keyIdent = ((KeyTransRecipientId)recipientInformation.getRID()).getSubjectKeyIdentifier();

            for (Iterator<?> iterator = store.getCertificates().iterator(); iterator.hasNext();) {
                X509Certificate2 certx = (X509Certificate2)iterator.next();
                // For the check below: a 22-byte identifier matches a 20-byte certificate key id
                // when its bytes 2 to 21 equal it, while a 20-byte identifier must equal it
                // outright.
                byte[] certKeyID = computeSubjectKeyId(certx.getCertificate());

                // the identifier may carry a two-byte header in front of the key id
                if ((keyIdent.length == certKeyID.length && regionMatches(keyIdent, 0, certKeyID, 0, certKeyID.length))
                        || (keyIdent.length - 2 == certKeyID.length && regionMatches(keyIdent, 2, certKeyID, 0, certKeyID.length))) {
                    cert = certx;
                    break;
                }
            }
        }
        return cert;
    }

    /**
     * Tries every recipient against the store alone, with no extra certificates.
     */
    public void decryptDefault() {
        decrypt(null, null);
    }

    /**
     * Compares len bytes from each offset; callers must ensure both ranges fit, as findCertificate
     * does by checking lengths first.
     */
    private static boolean regionMatches(byte[] region1, int toffset, byte[] region2, int ooffset, int len) {
        for (int i = 0; i < len; i++) {
            if (region1[toffset + i] != region2[ooffset + i]) {
                return false;
            }
        }
        return true;
    }

    // Uses the subject key identifier extension if present, otherwise the SHA-1 of the SubjectPublicKeyInfo
    private static byte[] computeSubjectKeyId(CertificateData certificate) {
        CertificateExtension subjectKeyIdentifier = certificate.getExtensions().get("2.5.29.14");

        if (subjectKeyIdentifier != null) {
            // The extension value wraps the identifier in its own ASN.1 element, so its inner
            // value is the raw key id.
            Asn1Element keyIdentifier = new Asn1Element(subjectKeyIdentifier.getValue().getValue());
            return keyIdentifier.getValue();
        }

        // Rebuilds the SubjectPublicKeyInfo structure: tag 0x30 is a SEQUENCE holding the
        // algorithm SEQUENCE of OID and parameters, then tag 3, a BIT STRING with the key.
        Asn1Element publicKey = new Asn1Element((byte)0x30);
        Asn1Element algorithm = publicKey.add(new Asn1Element((byte)0x30));
        algorithm.add(new Asn1Element(CryptoConfig.encodeOid(certificate.getKeyAlgorithm())));
        algorithm.add(new Asn1Element(certificate.getKeyAlgorithmParameters()));
        byte[] key = certificate.getPublicKey();
        // The extra leading zero byte is the BIT STRING unused-bits count; a 270-byte key gives a
        // 271-byte payload.
        byte[] keyBuffer = new byte[key.length + 1];
        System.arraycopy(key, 0, keyBuffer, 1, key.length);
        publicKey.add(new Asn1Element((byte)3, keyBuffer));
        // Hashes the whole encoded structure, tags and lengths included.
        return SlideRef.create().computeHash(publicKey.getBytes());
    }

    /**
     * Decrypts only the given recipient, using the store without extra certificates.
     */
    public void decryptFor(RecipientInfo2 recipientInfo) {
        if (recipientInfo == null) {
            throw new ArgumentNullException("recipientInfo");
        }

        decrypt(recipientInfo, null);
    }

    /**
     * Decrypts only the given recipient after adding extraStore's certificates to the store; both
     * arguments are required.
     */
    public void decryptWith(RecipientInfo2 recipientInfo, CertificateCollection extraStore) {
        if (recipientInfo == null) {
            throw new ArgumentNullException("recipientInfo");
        }

        if (extraStore == null) {
            throw new ArgumentNullException("extraStore");
        }

        decrypt(recipientInfo, extraStore);
    }

    /**
     * Tries every recipient against the store plus extraStore.
     */
    public void decryptFromStore(CertificateCollection extraStore) {
        if (extraStore == null) {
            throw new ArgumentNullException("extraStore");
        }
        decrypt(null, extraStore);
    }

    /**
     * Requires decode or encrypt first and returns the current contentInfo bytes: plaintext after
     * decrypt, encrypted octets after decode alone, and the full encoded message after encrypt.
     */
    public byte[] getContent() {
        if (this.envelopedData == null) {
            throw new InvalidOperationException("The CMS message is not encrypted.");
        }
        try {
            return contentInfo.getContent();
        } catch (RuntimeException e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Never completes: non-empty content raises NotSupportedException, and missing or empty
     * content raises CryptographicException.
     */
    public void encryptInteractive() {
        if ((this.contentInfo != null && this.contentInfo.getContent() != null)
                && this.contentInfo.getContent().length != 0) {
            throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use Encrypt(CmsRecipient) method.");
        }

        throw new CryptographicException("no content to encrypt");
    }

    /**
     * Registers the recipient on the shared generator and encrypts at once, so each call yields a
     * message for all recipients added so far; adding A then B leaves one message for both, built
     * from the same saved plaintext.
     */
    public void addRecipient(CertificateIdentity recipient) {
        if (recipient == null) {
            throw new ArgumentNullException("recipient");
        }
        try {
            JceKeyTransRecipientInfoGenerator generator = new JceKeyTransRecipientInfoGenerator(BouncyCastleUtils.toX509Certificate(recipient.getCertificate().getRawData())).setProvider(BouncyCastleUtils.getProviderName());
            this.generator.addRecipientInfoGenerator(generator);
            this.encrypt();
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Adds every recipient before a single encrypt, so there is one encryption for the whole
     * collection; an empty collection still runs encrypt with whatever was registered earlier.
     */
    public void addRecipients(CertificateIdentityCollection recipients) {
        if (recipients == null) {
            throw new ArgumentNullException("recipients");
        }

        try {

            for (Iterator<?> iterator = recipients.iterator(); iterator.hasNext();) {
                CertificateIdentity currentRecipient = (CertificateIdentity)iterator.next();
                X509Certificate2 certificate = currentRecipient.getCertificate();

                JceKeyTransRecipientInfoGenerator generator = new JceKeyTransRecipientInfoGenerator(BouncyCastleUtils.toX509Certificate(certificate.getRawData())).setProvider(BouncyCastleUtils.getProviderName());
                this.generator.addRecipientInfoGenerator(generator);
            }

            encrypt();
        } catch (Throwable ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Prefers plaintext saved by a previous encrypt, since contentInfo then holds the encoded
     * message; missing or empty plaintext is refused before anything is built.
     */
    private void encrypt() {
        ContentInfo plain = this.plainContentInfo != null ? this.plainContentInfo : this.contentInfo;
        if ((plain == null) || (plain.getContent() == null) || (plain.getContent().length == 0))
            throw new CryptographicException("no content to encrypt");
        try {
            CMSProcessableByteArray cmsByteEncoded = new CMSProcessableByteArray(plain.getContent());

            // The content cipher comes from encryptionAlgorithm's identifier; the IV held there is
            // not passed to the builder.
            ASN1ObjectIdentifier oID = new ASN1ObjectIdentifier(encryptionAlgorithm.getAlgorithm().getValue());

            OutputEncryptor encryptor = new JceCMSContentEncryptorBuilder(oID)
                .setProvider(BouncyCastleUtils.getProviderName())
                .build();

            // Fields change only after generate succeeds, so a failure leaves the previous message
            // and plaintext intact; the plaintext is saved before contentInfo is overwritten with
            // the encoded message.
            this.envelopedData = this.generator.generate(cmsByteEncoded, encryptor);
            this.plainContentInfo = plain;
            this.contentInfo = new ContentInfo(this.envelopedData.getEncoded());
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }
    }
}
