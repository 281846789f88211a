/*
 * Converts this library's certificate, attribute and key types into Bouncy Castle and JDK types
 * for the CMS signer in this package, and picks the Bouncy Castle provider name. Attribute
 * collections become an AttributeTable by re-parsing each value's DER bytes, and certificates are
 * parsed from their raw encoding. An RSA key is exported with its private parts, rebuilt as a
 * PKCS#1 RSAPrivateKey inside a PKCS#8 PrivateKeyInfo, and handed to the JDK's RSA key parser.
 * Parse failures are rethrown as InvalidStateException carrying only the original message.
 */
package com.belvovio.viewer.internal.c.a.s.c.cms;

import com.belvovio.viewer.internal.core.platform.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.platform.system.security.sha512.ArgbPacker;
import com.belvovio.viewer.internal.c.a.s.c.sha512.AsymmetricKey;
import com.belvovio.viewer.internal.core.platform.system.security.sha512.BarcodeSymbology;
import com.belvovio.viewer.internal.core.platform.system.security.sha512.DsaKey;
import com.belvovio.viewer.internal.core.platform.system.security.sha512.PairOperands;
import com.belvovio.viewer.internal.c.a.s.c.sha512.RsaKey;
import com.belvovio.viewer.internal.core.platform.system.security.sha512.RsaParameters;
import com.belvovio.viewer.internal.core.platform.system.security.x509.ConditionalOperand;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.x509.Certificate;

import sun.security.rsa.RSAPrivateCrtKeyImpl;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X509CertImpl;

final class CmsHelper {
    /**
     * Checked before the plain provider name, so the FIPS provider wins when both are registered.
     */
    private static String bcFipsProviderName = "BCFIPS";
    private static String bcProviderName = "BC";

    /**
     * Throws when neither provider is registered, so a Bouncy Castle provider must be installed in
     * java.security.Security before any signer is added.
     */
    public static String getProviderName() {
        if (Security.getProvider(bcFipsProviderName) != null) {
            return bcFipsProviderName;
        }
        if (Security.getProvider(bcProviderName) != null) {
            return bcProviderName;
        }
        throw new InvalidStateException("Cannot find factory provider for Bouncy Castle");
    }

    public static Certificate toBouncyCertificate(ConditionalOperand cert) {
        return Certificate.getInstance(cert.getRawCertData());
    }

    /**
     * A null collection yields null rather than an empty table; an empty collection yields an
     * empty table.
     */
    public static AttributeTable toAttributeTable(BarcodeSymbology attributes) {
        if (attributes == null) {
            return null;
        }

        ASN1EncodableVector vec = new ASN1EncodableVector();

        // Each entry becomes one Attribute made of its OID string and a DER SET of its values,
        // added in iteration order.
        for (ArgbPacker entry : (Iterable<ArgbPacker>) attributes) {
            Iterable values = entry.getValues();
            ASN1EncodableVector valueVector = new ASN1EncodableVector();

            for (PairOperands o : (Iterable<PairOperands>) values) {
                try {
                    // Every value's encoded bytes must be one complete DER object; one bad value
                    // aborts the whole table with InvalidStateException.
                    valueVector.add(ASN1Primitive.fromByteArray(o.getEncodedData()));
                } catch (IOException e) {
                    throw new InvalidStateException(e.getMessage());
                }
            }
            vec.add(new Attribute(new ASN1ObjectIdentifier(entry.getOid().getValueString()), new DERSet(valueVector)));
        }

        return new AttributeTable(vec);
    }

    public static X509Certificate toX509Certificate(byte[] cert) {
        try {
            // Any Throwable from the JDK's internal parser, errors included, is rewrapped with its
            // message only.
            return new X509CertImpl(cert);
        } catch (Throwable e) {
            throw new InvalidStateException(e.getMessage());
        }
    }

    /**
     * Only RsaKey is converted; a DsaKey throws NotSupportedException2 and any other key type
     * yields null.
     */
    public static PrivateKey toPrivateKey(AsymmetricKey key) {
        if (key instanceof RsaKey) {
            // Passing true asks for the private components, whose arrays are read as unsigned
            // big-endian magnitudes.
            RsaParameters parameters = ((RsaKey)key).exportParameters(true);

            // Each array goes through stripLeadingZero so BigInteger reads it as a positive
            // number.
            BigInteger n = new BigInteger(stripLeadingZero(parameters.modulus));
            BigInteger e = new BigInteger(stripLeadingZero(parameters.exponent));
            BigInteger d = new BigInteger(stripLeadingZero(parameters.d));
            BigInteger p = new BigInteger(stripLeadingZero(parameters.p));
            BigInteger q = new BigInteger(stripLeadingZero(parameters.q));
            BigInteger dp = new BigInteger(stripLeadingZero(parameters.dp));
            BigInteger dq = new BigInteger(stripLeadingZero(parameters.dq));
            BigInteger qinv = new BigInteger(stripLeadingZero(parameters.inverseQ));

            try {
                // RSA private key part
                DerOutputStream privateKeyStream = new DerOutputStream();

                // Integers follow the PKCS#1 RSAPrivateKey order: version 0, modulus, public
                // exponent, private exponent, p, q, the two CRT exponents, then the CRT
                // coefficient; any other order would not parse as an RSA key.
                privateKeyStream.putInteger(BigInteger.ZERO); // version
                privateKeyStream.putInteger(n);
                privateKeyStream.putInteger(e);
                privateKeyStream.putInteger(d);
                privateKeyStream.putInteger(p);
                privateKeyStream.putInteger(q);
                privateKeyStream.putInteger(dp);
                privateKeyStream.putInteger(dq);
                privateKeyStream.putInteger(qinv);

                // 0x30 is the DER SEQUENCE tag, which wraps the nine integers into one
                // RSAPrivateKey.
                DerValue rsaPrivateKey = new DerValue((byte)0x30, privateKeyStream.toByteArray());


                // Now ASN1_INTEGER 0, SEQUENCE with algorithmIdentifier and r.pKey

                DerOutputStream algoritmIdentifierStream = new DerOutputStream();
                // The AlgorithmIdentifier carries only the rsaEncryption OID, with no parameters
                // element.
                algoritmIdentifierStream.putOID(AlgorithmId.RSAEncryption_oid);


                DerOutputStream privateKeyInfoStream = new DerOutputStream();
                // PKCS#8 PrivateKeyInfo layout: version 0, the AlgorithmIdentifier SEQUENCE, then
                // the RSAPrivateKey DER bytes as an OCTET STRING.
                privateKeyInfoStream.putInteger(BigInteger.ZERO);
                privateKeyInfoStream.putDerValue(new DerValue((byte)0x30, algoritmIdentifierStream.toByteArray()));
                privateKeyInfoStream.putOctetString(rsaPrivateKey.toByteArray());

                DerValue privateKeyInfo = new DerValue((byte)0x30, privateKeyInfoStream.toByteArray());

                return RSAPrivateCrtKeyImpl.newKey(privateKeyInfo.toByteArray());

            } catch (Throwable throwable) {
                throw new InvalidStateException(throwable.getMessage());
            }
        } else if (key instanceof DsaKey) {
            throw new NotSupportedException2("DSA to java private key conversion is not implemented.");
        }

        return null;
    }

    /**
     * Prepends a zero byte when the first byte has its high bit set, so the BigInteger(byte[])
     * constructor reads a positive value; otherwise returns the same array. Example: {0x80}
     * becomes {0x00, 0x80}, read as 128 instead of -128. The input needs at least one byte, since
     * input[0] is read unconditionally.
     */
    private static byte[] stripLeadingZero(byte[] input) {
        int bufferLength = input.length;

        if (input[0] < 0) // signed
        {
            byte[] tmp = new byte[input.length + 1];
            System.arraycopy(input, 0, tmp, 1, bufferLength);
            return tmp;
        } else {
            return input;
        }
    }
}
