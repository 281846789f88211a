/*
 * Static conversions between this library's certificate, attribute, key and signer types and
 * Bouncy Castle ASN.1 objects or JDK security types. Certificates and attribute values cross over
 * as encoded bytes, which are parsed again on the other side. RSA private keys are rebuilt from
 * their numeric parameters into DER and loaded by the JDK's internal RSA key class. Parsing and IO
 * failures are rethrown as CryptographicException carrying only the original message, and
 * unsupported inputs throw NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cms;

import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.bouncycastle.asn1.ASN1Encodable;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.bouncycastle.asn1.ASN1EncodableVector;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.bouncycastle.asn1.ASN1ObjectIdentifier;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.bouncycastle.asn1.DERSet;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.bouncycastle.asn1.cms.Attribute;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.bouncycastle.asn1.cms.AttributeTable;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.bouncycastle.cms.SignerId;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.AttributeTable2;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.digest.AttributeEntry;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.digest.AttributeValues;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.digest.AsymmetricKey;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.digest.RsaPrivateKey;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.digest.RsaPrivateKeyParameters;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.digest.DsaPrivateKey;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.digest.MathHelper;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.certificate.PathElement;
import com.belvovio.viewer.internal.core.api.pd.internal.imaging.internal.pkcs.ValueType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;

import sun.security.rsa.RSAPrivateCrtKeyImpl;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X509CertImpl;

final class CmsConverter
{
    /**
     * getProviderName looks these names up in this order, so the FIPS provider wins when both are
     * registered.
     */
    private static String primaryProvider = "BCFIPS";
    private static String fallbackProvider = "BC";

    private CmsConverter()
    {
    }

    /**
     * Checks the providers registered with java.security.Security on every call, returns the first
     * of the two names found, and throws if neither is registered.
     */
    public static String getProviderName()
    {
        if (Security.getProvider(primaryProvider) != null)
        {
            return primaryProvider;
        }
        else if (Security.getProvider(fallbackProvider) != null)
        {
            return fallbackProvider;
        }
        else
        {
            throw new CryptographicException("Cannot find factory provider for Bouncy Castle");
        }
    }

    /**
     * Goes through the certificate's encoded bytes, so the holder is built from bytes rather than
     * from the Bouncy Castle object.
     */
    public static PathElement toHolder(Certificate certificate)
    {
        try
        {
            return new PathElement(certificate.getEncoded());
        }
        catch (IOException e)
        {
            throw new CryptographicException(e.getMessage());
        }
    }

    public static Certificate toCertificate(PathElement certificateHolder)
    {
        return Certificate.getInstance(certificateHolder.getEncoded());

    }

    /**
     * Null maps to null. Each entry becomes one Attribute whose values are parsed from their raw
     * bytes into ASN.1 primitives and gathered in a DERSet. A single unparsable value aborts the
     * whole conversion with CryptographicException.
     */
    public static AttributeTable toAttributeTable(AttributeTable2 attributes)
    {
        if (attributes == null)
            return null;
        ASN1EncodableVector vector = new ASN1EncodableVector();
        for (AttributeEntry attributeEntry : (Iterable<AttributeEntry>) attributes)
        {
            Iterable values = attributeEntry.getValues();
            ASN1EncodableVector setVector = new ASN1EncodableVector();
            for (MathHelper value : (Iterable<MathHelper>) values)
            {
                try
                {
                    ASN1Primitive primitive = ASN1Primitive.fromByteArray(value.getRawData());
                    setVector.add(primitive);
                }
                catch (IOException e)
                {
                    throw new CryptographicException(e.getMessage());
                }
            }

            vector.add(new Attribute(new ASN1ObjectIdentifier(attributeEntry.getOid().getValue()), new DERSet(setVector)));
        }

        return new AttributeTable(vector);
    }

    /**
     * Unlike toAttributeTable, null maps to an empty collection. Entries are read from the table's
     * Hashtable form, so they come out in that map's iteration order rather than the original
     * attribute order.
     */
    public static AttributeTable2 fromAttributeTable(AttributeTable table) throws IOException
    {
        if (table == null)
            return new AttributeTable2();
        AttributeTable2 collection = new AttributeTable2();
        for (Map.Entry entry : (Set<Map.Entry>) table.toHashtable().entrySet())
        {
            ASN1ObjectIdentifier key = (ASN1ObjectIdentifier) entry.getKey();
            ObjectIdentifier oid = new ObjectIdentifier(key.getId());
            AttributeValues values = new AttributeValues();
            for (ASN1Encodable value : ((Attribute) entry.getValue()).getAttrValues().toArray())
            {
                // The primitive's full encoding, tag and length included, is stored; this is the
                // raw form that toAttributeTable parses back.
                values.add(new MathHelper(value.toASN1Primitive().getEncoded()));
            }
            collection.add(new AttributeEntry(oid, values));
        }
        return collection;
    }

    /**
     * Any Throwable, errors included, becomes a CryptographicException carrying only its message.
     */
    public static X509Certificate toX509Certificate(byte[] rawData)
    {
        try
        {
            return new X509CertImpl(rawData);
        }
        catch (Throwable t)
        {
            throw new CryptographicException(t.getMessage());
        }
    }

    /**
     * Only RSA keys are converted. DSA keys throw, and any other key type, null included, returns
     * null.
     */
    public static PrivateKey toPrivateKey(AsymmetricKey key)
    {
        if (key instanceof RsaPrivateKey)
        {
            // Every parameter passes through toPositiveBytes, because BigInteger reads bytes as
            // signed two's complement and a value whose top bit is set would otherwise come out
            // negative.
            RsaPrivateKeyParameters parameters = ((RsaPrivateKey) key).getParameters(true);
            BigInteger modulus = new BigInteger(toPositiveBytes(parameters.modulus));
            BigInteger publicExponent = new BigInteger(toPositiveBytes(parameters.publicExponent));
            BigInteger privateExponent = new BigInteger(toPositiveBytes(parameters.privateExponent));
            BigInteger prime1 = new BigInteger(toPositiveBytes(parameters.prime1));
            BigInteger prime2 = new BigInteger(toPositiveBytes(parameters.prime2));
            BigInteger exponent1 = new BigInteger(toPositiveBytes(parameters.exponent1));
            BigInteger exponent2 = new BigInteger(toPositiveBytes(parameters.exponent2));
            BigInteger coefficient = new BigInteger(toPositiveBytes(parameters.coefficient));

            try
            {
                // Builds the PKCS#1 RSAPrivateKey SEQUENCE: version 0, then the modulus, the
                // public and private exponents, the two primes, the two exponents and the
                // coefficient, in the order PKCS#1 fixes.
                DerOutputStream privateKey = new DerOutputStream();
                privateKey.putInteger(BigInteger.ZERO);
                privateKey.putInteger(modulus);
                privateKey.putInteger(publicExponent);
                privateKey.putInteger(privateExponent);
                privateKey.putInteger(prime1);
                privateKey.putInteger(prime2);
                privateKey.putInteger(exponent1);
                privateKey.putInteger(exponent2);
                privateKey.putInteger(coefficient);
                DerValue derValue = new DerValue(DerValue.tag_Sequence, privateKey.toByteArray());

                // Wraps that key as a PKCS#8 PrivateKeyInfo: version 0, an AlgorithmIdentifier
                // SEQUENCE holding the rsaEncryption OID, and the PKCS#1 bytes as an OCTET STRING.
                // This is the encoding that RSAPrivateCrtKeyImpl.newKey parses.
                DerOutputStream algoId = new DerOutputStream();
                algoId.putOID(AlgorithmId.RSAEncryption_oid);
                DerOutputStream privateKeyStream = new DerOutputStream();
                privateKeyStream.putInteger(BigInteger.ZERO);
                privateKeyStream.putDerValue(new DerValue(DerValue.tag_Sequence, algoId.toByteArray()));
                privateKeyStream.putOctetString(derValue.toByteArray());
                DerValue val = new DerValue(DerValue.tag_Sequence, privateKeyStream.toByteArray());
                return RSAPrivateCrtKeyImpl.newKey(val.toByteArray());
            }
            catch (Throwable t)
            {
                throw new CryptographicException(t.getMessage());
            }
        }
        else if (key instanceof DsaPrivateKey)
        {
            throw new NotImplementedException("DSA to java private key conversion is not implemented.");
        }
        return null;
    }

    /**
     * Prepends a zero byte when the first byte has its top bit set, so BigInteger sees a positive
     * value: {0x80} alone reads as -128, while {0x00, 0x80} reads as 128. Otherwise the source
     * array itself is returned. The source must hold at least one byte.
     */
    private static byte[] toPositiveBytes(byte[] source)
    {
        byte[] array;
        int length;
        if (source[0] < 0)
        {
            length = source.length;
            array = new byte[source.length + 1];
            System.arraycopy(source, 0, array, 1, length);
        }
        else
        {
            array = source;
        }
        return array;
    }

    /**
     * A subject key identifier takes precedence over issuer and serial number when both are
     * present, and its bytes become text by formatting each with "X2". If neither form is
     * available, NotImplementedException is thrown.
     */
    public static SignerIdentifier toSignerIdentifier(SignerId signerId)
    {
        if (signerId.getSubjectKeyIdentifier() != null)
        {
            int type = SignerIdentifierType2.SUBJECT_KEY_IDENTIFIER;
            TextBuilder serialNumber = new TextBuilder();
            for (int i = 0; i < signerId.getSubjectKeyIdentifier().length; i++)
            {
                serialNumber.append(ByteHelper.format(signerId.getSubjectKeyIdentifier()[i], "X2"));
            }

            return new SignerIdentifier(type, "" + serialNumber.toString());
        }

        if ((signerId.getIssuer() != null) && (signerId.getSerialNumber() != null))
        {
            int type = SignerIdentifierType2.ISSUER_AND_SERIAL_NUMBER;
            TextBuilder serialNumber = new TextBuilder();
            // The serial's bytes come from BigInteger.toByteArray, the minimal two's-complement
            // form. Serial 128 therefore yields {0x00, 0x80}, and its text includes the leading
            // zero byte as well.
            for (int i = 0; i < signerId.getSerialNumber().toByteArray().length; i++)
            {
                serialNumber.append(ByteHelper.format(signerId.getSerialNumber().toByteArray()[i], "X2"));
            }
            return new SignerIdentifier(type, new ValueType(signerId.getIssuer().toString(), serialNumber.toString()));
        }
        throw new NotImplementedException();
    }

    /**
     * Formats each byte with "X2" and concatenates the results. With reverse set, bytes are
     * emitted last to first, so {0x01, 0x02} gives the text for 0x02 before that of 0x01.
     */
    private static String toHexString(byte[] bytes, boolean reverse)
    {
        TextBuilder result = new TextBuilder();
        if (!reverse)
        {
            for (int i = 0; i < bytes.length; i++)
            {
                result.append(ByteHelper.format(bytes[i], "X2"));
            }
        }
        else
        {
            for (int i = bytes.length - 1; i >= 0; i--)
            {
                result.append(ByteHelper.format(bytes[i], "X2"));
            }
        }
        return result.toString();
    }
}
