package com.belvovio.viewer.internal.c.a.pd.internal.cms;

import com.belvovio.viewer.internal.c.a.pd.security.certificates.CertificateStore;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.CrossPaint;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsasn1.ContentInfoAsn1;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsasn1.KeyEncryptionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsasn1.KeyTransportInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsasn1.IssuerAndSerialNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsasn1.RecipientInfoAsn1;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsdata.CmsException;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsdata.EnvelopedData;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsdata.EnvelopedDataGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsdata.KeyTransRecipientInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsdata.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsdata.RecipientEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsbuilders.PrivateKeySigner;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsbuilders.RecipientInfoGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cmsbuilders.CmsEnvelopedBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.encryptors.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.descriptor.NameDescriptionPair;
import com.belvovio.viewer.internal.c.a.pd.internal.der.DerEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.CertificateExtension;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.CertificateInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Encodable;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Integer;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Null;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.OctetString;
import com.belvovio.viewer.internal.c.a.pd.internal.x500.X500Name;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.RecipientInfoGeneratorBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.keys.PublicKeyInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.encoders.BigIntegerConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.CmsHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CertificateSet;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptoUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Iterator;

/**
 * Represents a Cryptographic Message Syntax (CMS) message for envelopment (public-key encryption).
 */
public final class EnvelopedCms {
    private int encodingMode;
    private CertificateSet certificateStore;
    private RecipientInfoCollection recipientInfos;
    private DiagonalPaintContext extraStore;
    private DefaultBlock contentInfo;
    private DefaultBlock plainContentInfo;
    private GradientStopComparator encryptionAlgorithm;
    private int version;
    private EnvelopedDataGenerator encryptionParams;
    private EnvelopedData decodedCms;
    private CertificateStore certificateStoreHandle = new CertificateStore((short) 5, 1);


    /**
     * Builds a name/description pair holding the issuer name and the serial number as hex digits.
     */
    private NameDescriptionPair createKeyIdentifier(String name, byte[] data) {
        NameDescriptionPair desc = new NameDescriptionPair();
        desc.setName(name);
        TextBuilder result2 = new TextBuilder();
        for (byte anIdentifier : data) {
            result2.append(Convert2.toString(anIdentifier, "X2"));
        }

        desc.setDescription(result2.toString());
        return desc;
    }

    /**
     * Creates an envelope for empty data content, encrypted with the algorithm 1.2.840.113549.3.7.
     */
    public EnvelopedCms() {
        this(1, new DefaultBlock(new ObjectIdentifier("1.2.840.113549.1.7.1"), new byte[0]), new GradientStopComparator(new ObjectIdentifier("1.2.840.113549.3.7")));
    }

    /**
     * Creates an envelope for the given content, encrypted with the algorithm 1.2.840.113549.3.7.
     *
     * @param contentInfo the data to be enveloped
     */
    public EnvelopedCms(DefaultBlock contentInfo) {
        this(1, contentInfo, new GradientStopComparator(new ObjectIdentifier("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(DefaultBlock contentInfo, GradientStopComparator encryptionAlgorithm) {
        this(1, contentInfo, encryptionAlgorithm);
    }

    public EnvelopedCms(int version, DefaultBlock contentInfo) {
        this(version, contentInfo, new GradientStopComparator(new ObjectIdentifier("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(int version, DefaultBlock contentInfo, GradientStopComparator encryptionAlgorithm) {
        if (contentInfo == null) {
            throw new ArgumentNullException2("contentInfo");
        }

        if (contentInfo.getContent() == null) {
            throw new ArgumentNullException2("contentInfo.Content");
        }

        if (encryptionAlgorithm == null) {
            throw new ArgumentNullException2("encryptionAlgorithm");
        }

        this.encodingMode = version == 2 ? 2 : 0;
        this.version = version;
        this.contentInfo = contentInfo;
        this.encryptionAlgorithm = encryptionAlgorithm;


        this.encryptionAlgorithm.setParameters(new byte[0]);
        this.extraStore = new DiagonalPaintContext();
        this.certificateStore = new CertificateSet();
        this.recipientInfos = new RecipientInfoCollection();
        this.encryptionParams = new EnvelopedDataGenerator();
    }

    /**
     * The X509CollectionS is always present, and this accessor property will always return a valid X509CollectionS.
     *
     * @return The X509CollectionS is always present,
     * and this accessor property will always return a valid X509CollectionS.
     */
    public DiagonalPaintContext getExtraStore() {
        return extraStore;
    }

    /**
     * Gets the object used to determine the encryption algorithm for the {@link #getContentInfo()} property value.
     *
     * @return The object used to determine the encryption algorithm for the {@link #getContentInfo()} property value.
     */
    public GradientStopComparator getEncryptionAlgorithm() {
        if (encryptionAlgorithm == null) {
            encryptionAlgorithm = new GradientStopComparator();
        }
        return encryptionAlgorithm;
    }

    /**
     * Represents the data to be enveloped.
     *
     * @return The data to be enveloped.
     */
    public DefaultBlock getContentInfo() {
        if (contentInfo == null) {
            ObjectIdentifier dataOid = new ObjectIdentifier("1.2.840.113549.1.7.1");
            contentInfo = new DefaultBlock(dataOid, new byte[0]);
        }

        return contentInfo;
    }

    /**
     * {@code RecipientInfoCollection} object that represents all the recipients of an
     * {@link EnvelopedCms} object that represents the CMS message.
     *
     * @return The {@code RecipientInfoCollection}  object that represents all the recipients of an
     * {@link EnvelopedCms} object that represents the CMS message.<br>
     */
    public RecipientInfoCollection getRecipientInfos() {
        return recipientInfos;
    }

    /**
     * Gets a collection of X.509 certificates for use with a CMS message.
     *
     * @return The collection of X.509 certificates for this CMS message.
     */
    public CertificateSet getCertificateStore() {
        return certificateStore;
    }

    /** Represents the CMS message version number.
     */
    public int getVersion(){
        return encodingMode;
    }

    /**
     * Decodes a Cryptographic Message Syntax (CMS) encoded message.
     */
    public void decode(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException2("encodedMessage");
        }

        try {
            decodedCms = new EnvelopedData(encodedMessage);
            this.plainContentInfo = null;
            ContentInfoAsn1 asn1 = ContentInfoAsn1.parse(decodedCms.getContentInfo().getContent());
            this.contentInfo = new DefaultBlock(new ObjectIdentifier(asn1.getEnvelopedData().getContentType().getId()), asn1.getEnvelopedData().getContent().getOctets());

            encryptionAlgorithm.setParameters(decodedCms.getEncryptionAlgorithm().getParameters().toAsn1Primitive().getBytes());
            // recipient info
            Asn1Encodable recipientInfos = asn1.getRecipientInfos();
            for (int i = 0; i != recipientInfos.size(); i++) {
                RecipientInfoAsn1 info = RecipientInfoAsn1.parse(recipientInfos.get(i));
                if (TypeHelper.isInstance(info.getInfo(), KeyTransportInfo.class)) {
                    int version = info.getVersion().getValue().intValue();
                    KeyTransportInfo keyTransportInfo = (KeyTransportInfo) info.getInfo();
                    byte[] content = keyTransportInfo.getEncryptedKey().getOctets();
                    GradientStopComparator algorithm = new GradientStopComparator(new ObjectIdentifier(keyTransportInfo.getKeyEncryptionInfo().getAlgorithm().getId()));
                    if (!TypeHelper.isInstance(keyTransportInfo.getKeyEncryptionInfo().getParameters(), Asn1Null.class)) {
                        algorithm.setParameters(keyTransportInfo.getKeyEncryptionInfo().getParameters().toAsn1Primitive().getBytes());
                    }

                    KeyEncryptionInfo r = keyTransportInfo.getRecipientIdentifier();

                    RecipientIdentifier recipient = null;
                    if (TypeHelper.isInstance(r.getIdentifier(), IssuerAndSerialNumber.class)) {
                        X500Name issuerName = ((IssuerAndSerialNumber) r.getIdentifier()).getIssuer();
                        Asn1Integer serialNumber = ((IssuerAndSerialNumber) r.getIdentifier()).getSerialNumber();

                        NameDescriptionPair issuer = createKeyIdentifier(issuerName.toString(), serialNumber.getValue().toByteArray());
                        issuer = issuer.duplicate();
                        recipient = new RecipientIdentifier(1, TypeHelper.toX500Name(issuer));
                    } else {
                        recipient = new RecipientIdentifier(2, StringHelper.asString(BigIntegerConverter.fromBytes(((OctetString) r.getIdentifier()).getOctets())));
                        version = 2;
                    }

                    EnvelopedCmsData data = new EnvelopedCmsData(content, algorithm, recipient, version);
                    this.recipientInfos.add(data);
                }
            }

            this.certificateStore = CmsHelper.convert(decodedCms.getEncryptedContentInfo());
            encodingMode = 0;
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Decrypts a Cryptographic Message Syntax (CMS) message.
     *
     * @param recipientInfo         The object to be decrypted.
     * @param extraStore A object containing the X.509 certificates to be used to decrypt the message.
     */
    public void decrypt(RecipientInfo recipientInfo, DiagonalPaintContext extraStore) {
        if (decodedCms == null) {
            throw new InvalidOperationException2("EnvelopedCms.Decode should be called before EnvelopedCms.Decrypt() or any other Decrypt method.");
        }
        CrossPaint pair = null;


        try {
            certificateStoreHandle.open(1);
            if (extraStore != null) {
                certificateStoreHandle.addRange(extraStore);
            }

            if (certificateStoreHandle.getCertificates().size() == 0) {
                throw new CryptographicException("Certificate's Store are empty!");
            }

            certificateStoreHandle.close();

            for (RecipientEntry recipient : this.decodedCms.getRecipients().getEntries()) {
                if (recipient.getInfo() instanceof KeyTransRecipientInfo) {
                    KeyTransRecipientInfo info = (KeyTransRecipientInfo) recipient.getInfo();
                    if (recipientInfo != null) {
                        RecipientEntry recipient1 = null;
                        if (recipientInfo.getRecipientIdentifier().getType() == 1) {
                            if (StringHelper.equals(TypeHelper.cast(recipientInfo.getRecipientIdentifier().getValue(), NameDescriptionPair.class).getName(), info.getIssuer().toString())
                                    && StringHelper.equals(StringHelper.asString(TypeHelper.cast(recipientInfo.getRecipientIdentifier().getValue(), NameDescriptionPair.class).getDescription()), StringHelper.asString(BigIntegerConverter.fromBytes(info.getSerialNumber().toByteArray())))) {
                                recipient1 = recipient;
                            } else {
                                continue;
                            }
                        } else if (StringHelper.equals(StringHelper.asString(recipientInfo.getRecipientIdentifier().getValue()), StringHelper.asString(BigIntegerConverter.fromBytes(info.getSubjectKeyIdentifier())))) {
                            recipient1 = recipient;
                        } else {
                            continue;
                        }

                        pair = findRecipientCertificate(recipient);
                        if (pair != null) {
                            this.contentInfo = decryptKeyFor(recipient1, pair);
                            return;
                        }

                    }

                    RecipientEntry recipient1 = recipient;
                    pair = findRecipientCertificate(recipient);
                    if (pair != null) {
                        this.contentInfo = decryptKeyFor(recipient1, pair);
                        return;
                    }
                } else {
                    throw new NotSupportedException4("Find Certificate");
                }
            }
        } catch (RuntimeException e) {
            throw new CryptographicException(e.getMessage());
        } catch (CmsException ex) {
            throw new CryptographicException(ex.getMessage());
        }

        throw new CryptographicException("Appropriate certificate was not found");
    }

    private DefaultBlock decryptKeyFor(RecipientEntry recipient, CrossPaint pair) throws CmsException {
        PrivateKey privateKey = CmsHelper.convert(pair.getKeyPair()).getPrivate();

        return new DefaultBlock(recipient.decryptKey(new PrivateKeySigner(privateKey)));
    }

    /**
     * Finds the certificate in the store that matches the recipient,
     * by issuer and serial number or else by subject key identifier.
     *
     * @param recipient RecipientEntry
     */
    private CrossPaint findRecipientCertificate(RecipientEntry recipient) {
        CrossPaint result = null;

        certificateStoreHandle.open(0);

        byte[] keyIdentifier = null;
        if (recipient.getInfo() instanceof KeyTransRecipientInfo) {
            KeyTransRecipientInfo info = (KeyTransRecipientInfo) recipient.getInfo();
            if (info.getSerialNumber() == null || info.getIssuer() == null) {
                keyIdentifier = info.getSubjectKeyIdentifier();
                for (CrossPaint certificate : (Iterable<CrossPaint>) certificateStoreHandle.getCertificates()) {
                    byte[] ski = computeKeyIdentifier(certificate.getCertificateInfo());

                    if (keyIdentifier.length == ski.length && regionMatches(keyIdentifier, 0, ski, 0, ski.length)) {
                        result = certificate;
                        break;
                    }

                    if (keyIdentifier.length - 2 == ski.length && regionMatches(keyIdentifier, 2, ski, 0, ski.length)) {
                        result = certificate;
                        break;
                    }
                }
            } else {
                for (CrossPaint pair : (Iterable<CrossPaint>) certificateStoreHandle.getCertificates()) {
                    if (X500Name.equalsName(pair.getCertificateInfo().getSubject().getName()).equals(X500Name.equalsName(info.getIssuer()))
                            && StringHelper.equals(StringHelper.asString(pair.get_SerialNumber()),
                            StringHelper.asString(BigIntegerConverter.fromBytes(info.getSerialNumber().toByteArray())))) {
                        result = pair;
                        break;
                    }
                }
            }

        } else {
            throw new NotSupportedException4("Find Certificate");
        }
        certificateStoreHandle.close();
        return result;
    }

    /**
     * Decrypt {@link EnvelopedCms} by attempting to decrypt all available recipients.
     */
    public void decryptAll() {
        decrypt(null, null);
    }

    /**
     * Compares {@code count} bytes of both arrays, starting at the given offsets.
     *
     * @param string
     * @param offset
     * @param subString
     * @param subOffset
     * @param count
     * @return {@code boolean}
     */
    private static boolean regionMatches(byte[] string, int offset, byte[] subString, int subOffset, int count) {
        for (int i = 0; i < count; i++) {
            if (string[offset + i] != subString[subOffset + i])
                return false;
        }
        return true;
    }

    /**
     * Returns the certificate's subject key identifier extension value, or else a SHA-1 hash
     * computed over the serial number, public key info and public key bits.
     *
     * @param cei the certificate
     * @return {@code byte[]}
     */
    private static byte[] computeKeyIdentifier(CertificateInfo cei) {
        CertificateExtension ext = cei.getExtensions().find("2.5.29.14");
        if (ext != null) {
            return new DerEncoder(ext.getValue().getValue()).getValue();
        }

        DerEncoder seq = new DerEncoder((byte) 48);

        DerEncoder issuerAndSerial = seq.add(new DerEncoder((byte) 48));
        issuerAndSerial.add(new DerEncoder(CryptoUtil.encode(cei.getSerialNumber())));
        issuerAndSerial.add(new DerEncoder(cei.getSubjectPublicKeyInfo()));

        byte[] pk = cei.getPublicKeyBits();

        byte[] isk = new byte[pk.length + 1/*1 byte padding*/];

        ArrayUtil.copy(ArrayUtil.asArray(pk), 0, ArrayUtil.asArray(isk), 1, pk.length);

        seq.add(new DerEncoder((byte) 3, isk));
        return SHA1.create().computeHash(seq.getBytes());
    }

    /**
     * Decrypts a object.
     *
     * @param recipientInfo The object to be decrypted.
     */
    public void decryptWith(RecipientInfo recipientInfo) {
        if (recipientInfo == null) {
            throw new ArgumentNullException2("recipientInfo");
        }

        decrypt(recipientInfo, null);
    }

    /**
     * Decrypts a object using the specified X509CollectionS.
     *
     * @param recipientInfo         The object to be decrypted.
     * @param extraStore A object containing the X.509 certificates to be used in decoding the message.
     */
    public void decryptWithStore(RecipientInfo recipientInfo, DiagonalPaintContext extraStore) {
        if (recipientInfo == null) {
            throw new ArgumentNullException2("recipientInfo");
        }

        if (extraStore == null) {
            throw new ArgumentNullException2("extraStore");
        }

        decrypt(recipientInfo, extraStore);
    }

    /**
     * Attempts to decrypt all recipients as by {@link EnvelopedCms#decryptAll} using the specified X509CollectionS.
     *
     * @param extraStore A object containing the X.509 certificates to be used in decoding the message.
     */
    public void decryptWithExtraStore(DiagonalPaintContext extraStore) {
        if (extraStore == null) {
            throw new ArgumentNullException2("extraStore");
        }

        decrypt(null, extraStore);
    }

    /**
     * Returns the plaintext content of the decrypted message.
     *
     * @return The plaintext content of the decrypted message.
     */
    public byte[] getContent() {
        if (decodedCms == null) {
            throw new InvalidOperationException2("The CMS message is not encrypted.");
        }

        try {
            return contentInfo.getContent();
        } catch (RuntimeException ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Encrypting without a recipient is not supported: always throws, {@link NotSupportedException3}
     * when there is content and {@link CryptographicException} when there is none.
     */
    public void throwNoContentToEncrypt() {
        if (this.contentInfo == null || this.contentInfo.getContent() == null || this.contentInfo.getContent().length == 0) {
            throw new CryptographicException("no content to encrypt");
        }

        throw new NotSupportedException3("This requires that the current process is running in user interactive mode. Try to use Encrypt(CmsRecipient) method.");
    }

    /**
     * Encrypts a Cryptographic Message Syntax (CMS) message.
     *
     * @param recipient The object that represents the recipient of the CMS message.
     */
    public void encryptForRecipient(Blend recipient) {
        if (recipient == null) {
            throw new ArgumentNullException2("recipient");
        }

        try {
            PublicKeyInfo publicKeyInfo = CmsHelper.convert(recipient.getCertificate());
            encryptionParams.addRecipient(new RecipientInfoGenerator(new RecipientInfoGeneratorBuilder().build(publicKeyInfo)));
            encryptContent();
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Encrypts a Cryptographic Message Syntax (CMS) message for the specified recipients.
     *
     * @param recipients The collection object that represents the recipients of the CMS message.
     */
    public void encryptForRecipients(ColorBlend recipients) {
        if (recipients == null) {
            throw new ArgumentNullException2("recipients");
        }

        try {
            Iterator iterator = recipients.iterator();
            while (iterator.hasNext()) {
                Blend recipient = (Blend) iterator.next();
                PublicKeyInfo publicKeyInfo = CmsHelper.convert(recipient.getCertificate());
                encryptionParams.addRecipient(new RecipientInfoGenerator(new RecipientInfoGeneratorBuilder().build(publicKeyInfo)));
            }
            encryptContent();
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Encrypts the content for the recipients added so far and replaces it with the encoded message.
     */
    private void encryptContent() {
        DefaultBlock plain = this.plainContentInfo != null ? this.plainContentInfo : this.contentInfo;
        if (plain == null || plain.getContent() == null || plain.getContent().length == 0) {
            throw new CryptographicException("no content to encrypt");
        }

        PathNode cont = new PathNode(plain.getContent());
        // Encrypt
        try {

            CmsEnvelopedBuilder envGen = new CmsEnvelopedBuilder(new AlgorithmIdentifier(encryptionAlgorithm.getAlgorithm().getValue()));
            envGen.setRandom(new SecureRandom());

            ClipRecord gen = envGen.build();


            decodedCms = this.encryptionParams.generate(cont, gen);
            this.plainContentInfo = plain;
            this.contentInfo = new DefaultBlock(decodedCms.getEncoded());
        } catch (IOException e) {
            throw new CryptographicException(e.getMessage());
        } catch (CmsException e) {
            throw new CryptographicException(e.getMessage());
        }
    }
}
