/*
 * Converts between the viewer's own certificate, attribute, key and signer-id types and the
 * bundled Bouncy Castle ASN.1 and CMS types, plus the JDK's X509Certificate and PrivateKey. Each
 * static method stands alone, and the only shared state is the two provider name fields. Data
 * crosses over through DER encodings: certificates and attribute values are encoded on one side
 * and parsed on the other, and RSA keys are rebuilt as a PKCS#8 blob. Encoding and parsing
 * failures surface as CryptographicException carrying the underlying message.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.ASN1Encodable;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.ASN1EncodableVector;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.ASN1ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.DERSet;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.cms.Attribute;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.cms.AttributeTable;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.viewer.internal.c.a.i.internal.bouncycastle.cms.SignerId;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.AsymmetricKey;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.ColorHolder;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.CompositeMode;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.CryptoAttribute;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.CryptoAttributeCollection;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.DsaKey;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.EncodedData;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.EncodedDataCollection;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.GradientSpec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.components.common.core.internal.text.StringPair;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509CertData;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

import sun.security.rsa.RSAPrivateCrtKeyImpl;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X509CertImpl;

final class BouncyCastleUtils {

    private BouncyCastleUtils() {
    }

    private static String PRIMARY_PROVIDER_NAME = "BCFIPS";
    private static String FALLBACK_PROVIDER_NAME = "BC";

    /**
     * Asks the JCA Security registry for each name in turn, so BCFIPS wins when both are
     * registered; if neither is registered the call throws instead of returning null.
     */
    public static String getProviderName() {
        if (Security.getProvider(PRIMARY_PROVIDER_NAME) != null) {
            return PRIMARY_PROVIDER_NAME;
        }
        if (Security.getProvider(FALLBACK_PROVIDER_NAME) != null) {
            return FALLBACK_PROVIDER_NAME;
        }
        throw new CryptographicException("Cannot find factory provider for Bouncy Castle");
    }

    /**
     * Round-trips through the DER encoding: the Bouncy Castle certificate is encoded and the bytes
     * are handed to X509CertData. An encoding IOException becomes a CryptographicException that
     * keeps only its message.
     */
    public static X509CertData toCertificateHolder(Certificate certificate) {
        try {
            return new X509CertData(certificate.getEncoded());
        } catch (IOException e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    public static Certificate toCertificate(X509CertData holder) {
        return Certificate.getInstance(holder.getRawData());
    }

    /**
     * A null collection yields null here, whereas toAttributeSet turns a null table into an empty
     * collection.
     */
    public static AttributeTable toAttributeTable(CryptoAttributeCollection attributes) {
        if (attributes == null) {
            return null;
        }

        ASN1EncodableVector attributeVector = new ASN1EncodableVector();

        // Each CryptoAttribute becomes one CMS Attribute with the same OID, whose value set holds
        // every stored value parsed from its raw DER bytes; one value that fails to parse aborts
        // the whole conversion.
        for (CryptoAttribute attribute : (Iterable<CryptoAttribute>) attributes) {

            Iterable list = attribute.getValues();
            ASN1EncodableVector vector = new ASN1EncodableVector();
            for (EncodedData value : (Iterable<EncodedData>) list) {
                try {
                    vector.add(ASN1Primitive.fromByteArray(value.getRawData()));
                } catch (IOException e) {
                    throw new CryptographicException(e.getMessage());
                }
            }

            Attribute attr = new Attribute(new ASN1ObjectIdentifier(attribute.getOid().getValue()), new DERSet(vector));
            attributeVector.add(attr);
        }

        return new AttributeTable(attributeVector);
    }

    public static CryptoAttributeCollection toAttributeSet(AttributeTable attributeTable) throws IOException {
        if (attributeTable == null) {
            return new CryptoAttributeCollection();
        } else {
            CryptoAttributeCollection attributes = new CryptoAttributeCollection();
            // Entries come from a Hashtable view, so the resulting collection does not keep the
            // attribute order of the table.
            Iterator iterator = attributeTable.toHashtable().entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry attr = (Map.Entry) iterator.next();
                Attribute value = (Attribute) attr.getValue();
                CompositeMode oid = new CompositeMode(((ASN1ObjectIdentifier) attr.getKey()).getId());
                EncodedDataCollection valueList = new EncodedDataCollection();

                // Every value in the attribute's set is re-encoded to DER bytes and stored as
                // EncodedData, so callers get raw encodings rather than ASN.1 objects.
                for (ASN1Encodable item : value.getAttrValues().toArray()) {
                    valueList.add(new EncodedData(item.toASN1Primitive().getEncoded()));
                }
                attributes.add(new CryptoAttribute(oid, valueList));
            }

            return attributes;
        }
    }

    /**
     * Parses DER certificate bytes with the JDK's internal X509CertImpl; any Throwable from
     * parsing is turned into a CryptographicException with the original message.
     */
    public static X509Certificate toX509Certificate(byte[] certBytes) {
        try {
            return new X509CertImpl(certBytes);
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Only GradientSpec keys are converted: their RSA parameters are exported, encoded by hand as
     * a PKCS#1 RSAPrivateKey inside a PKCS#8 PrivateKeyInfo, and parsed by the JDK's RSA key
     * class. A DsaKey throws NotImplementedException, and any other key, null included, returns
     * null.
     */
    public static PrivateKey toPrivateKey(AsymmetricKey key) {
        if (key instanceof GradientSpec) {
            ColorHolder components = ((GradientSpec) key).exportParameters(true);
            // exportParameters(true) includes the private parts; each component is made positive
            // first, since BigInteger reads a leading byte of 0x80 or above as a negative sign.
            BigInteger modulus = new BigInteger(toUnsignedBytes(components.modulus));
            BigInteger publicExponent = new BigInteger(toUnsignedBytes(components.publicExponent));
            BigInteger privateExponent = new BigInteger(toUnsignedBytes(components.privateExponent));
            BigInteger prime1 = new BigInteger(toUnsignedBytes(components.prime1));
            BigInteger prime2 = new BigInteger(toUnsignedBytes(components.prime2));
            BigInteger exponent1 = new BigInteger(toUnsignedBytes(components.exponent1));
            BigInteger exponent2 = new BigInteger(toUnsignedBytes(components.exponent2));
            BigInteger coefficient = new BigInteger(toUnsignedBytes(components.coefficient));

            try {
                // RSAPrivateKey sequence, then wrapped into a PKCS#8 PrivateKeyInfo
                DerOutputStream keyValuePackage = new DerOutputStream();

                // Version 0, then n, e, d, p, q, dP, dQ and qInv; the RSAPrivateKey structure
                // fixes this order, and the parser would misread the key if it changed.
                keyValuePackage.putInteger(BigInteger.ZERO);
                keyValuePackage.putInteger(modulus);
                keyValuePackage.putInteger(publicExponent);
                keyValuePackage.putInteger(privateExponent);
                keyValuePackage.putInteger(prime1);
                keyValuePackage.putInteger(prime2);
                keyValuePackage.putInteger(exponent1);
                keyValuePackage.putInteger(exponent2);
                keyValuePackage.putInteger(coefficient);

                // Tag 48 is 0x30, the DER SEQUENCE tag, which wraps the nine integers into one
                // RSAPrivateKey value.
                DerValue keyValue = new DerValue((byte) 48, keyValuePackage.toByteArray());

                DerOutputStream algorithm = new DerOutputStream();
                // The AlgorithmIdentifier holds only the rsaEncryption OID, with no NULL parameter
                // after it.
                algorithm.putOID(AlgorithmId.RSAEncryption_oid);

                DerOutputStream pkcs8 = new DerOutputStream();
                pkcs8.putInteger(BigInteger.ZERO);
                pkcs8.putDerValue(new DerValue((byte) 48, algorithm.toByteArray()));
                pkcs8.putOctetString(keyValue.toByteArray());

                DerValue keyInfo = new DerValue((byte) 48, pkcs8.toByteArray());

                // newKey parses the PKCS#8 bytes; any failure while building or parsing is
                // rethrown as CryptographicException.
                return RSAPrivateCrtKeyImpl.newKey(keyInfo.toByteArray());
            } catch (Throwable e) {
                throw new CryptographicException(e.getMessage());
            }
        }
        if (key instanceof DsaKey) {
            throw new NotImplementedException("DSA to java private key conversion is not implemented.");
        }
        return null;
    }

    // Prepends a zero byte when the high bit is set so that BigInteger reads the value as positive.
    private static byte[] toUnsignedBytes(byte[] signedBytes) {
        byte[] data = signedBytes;
        int offset = data.length;
        // Example: {0x80, 0x01} becomes {0x00, 0x80, 0x01} and reads as 32769 instead of -32767,
        // while arrays whose first byte is below 0x80 come back unchanged. Index 0 is read, so an
        // empty array throws ArrayIndexOutOfBoundsException.
        if (signedBytes[0] < 0) {
            data = new byte[signedBytes.length + 1];
            System.arraycopy(signedBytes, 0, data, 1, offset);
        }
        return data;
    }

    /**
     * Prefers the subject key identifier and falls back to issuer plus serial number; a SignerId
     * with neither throws NotImplementedException.
     */
    public static RecipientKeyId toSignerIdentifier(SignerId signerID) {
        if (signerID.getSubjectKeyIdentifier() != null) {
            return new RecipientKeyId(SignerIdentifierType.SUBJECT_KEY_IDENTIFIER, toHexString(signerID.getSubjectKeyIdentifier(), false));
        } else if (signerID.getIssuer() != null && signerID.getSerialNumber() != null) {
            // The serial bytes come from BigInteger.toByteArray, which is two's complement, so
            // serial 255 gives {0x00, 0xFF} and its leading zero byte appears in the hex string.
            return new RecipientKeyId(SignerIdentifierType.ISSUER_AND_SERIAL_NUMBER, new StringPair(signerID.getIssuer().toString(), toHexString(signerID.getSerialNumber().toByteArray(), false)));
        } else {
            throw new NotImplementedException();
        }
    }

    /**
     * Formats each byte with the "X2" format and joins the results; reverseOrder true walks from
     * the last byte to the first, and both callers here pass false.
     */
    private static String toHexString(byte[] source, boolean reverseOrder) {
        TextBuilder sb = new TextBuilder();

        if (reverseOrder) {
            for (int i = source.length - 1; i >= 0; i--) {
                sb.append(ByteUtils.toStringWithFormat(source[i], "X2"));
            }
        } else {
            for (int i = 0; i < source.length; i++) {
                sb.append(ByteUtils.toStringWithFormat(source[i], "X2"));
            }
        }

        return sb.toString();
    }
}
