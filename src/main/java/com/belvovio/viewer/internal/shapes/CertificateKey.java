/*
 * Wraps a parsed X.509 certificate and uses it to sign, verify, hash and export its public key as
 * an XML fragment. Both sign and verify build their algorithm name from a digest code plus the key
 * type read from the certificate's public key. sign uses the privateKey field, while verify uses
 * the certificate's public key. DSA and EC signatures get extra handling on both paths: sign
 * passes a per-integer byte length to KeyBytes.truncateSignature, and verify first runs the
 * signature through KeyBytes.convertSignature. sign reports any failure as null, while verify and
 * getEncoded throw.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.core.engine.shapes.support.util.Digester;
import com.belvovio.viewer.internal.core.engine.shapes.system.base.UnitConverter;
import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * X.509 certificate holder with signing and verification operations.
 */
class CertificateKey
{
    /**
     * Set only by the constructor; getKeyType reads its public key, so even sign's algorithm
     * choice depends on it.
     */
    private X509Certificate certificate;
    /**
     * Signing key; its runtime type, not the certificate's key type, decides which length branch
     * sign takes.
     */
    private PrivateKey privateKey = null;

    /**
     * Parses an X.509 certificate from encoded bytes.
     */
    CertificateKey(byte[] certData) throws Exception
    {
        // Parsing failures propagate out of the constructor as exceptions.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream bais = new ByteArrayInputStream(certData);
        this.certificate = (X509Certificate)cf.generateCertificate(bais);
    }

    /**
     * Signs data with the private key using the specified digest.
     */
    byte[] sign(byte[] data, int digest)
    {
        try
        {
            // The algorithm string comes from getSignatureAlgorithm, e.g. digest 2 with an RSA
            // certificate gives "SHA256withRSA".
            SignatureEngine sig = new SignatureEngine(this.getSignatureAlgorithm(digest));
            sig.initSign(this.privateKey);
            sig.update(data);
            byte[] sigBytes = sig.sign();

            if (this.privateKey instanceof DSAPrivateKey)
            {
                DSAPrivateKey dsaKey = (DSAPrivateKey)this.privateKey;
                // The per-integer length is the byte size of q, e.g. a 160-bit q gives 20 and a
                // 256-bit q gives 32; integer division drops any partial byte.
                int octets = dsaKey.getParams().getQ().bitLength() / 8;
                sigBytes = KeyBytes.truncateSignature(sigBytes, octets);
            }
            else if (this.privateKey instanceof ECPrivateKey)
            {
                ECPrivateKey ecKey = (ECPrivateKey)this.privateKey;
                // EC uses the field size rounded up to whole bytes, e.g. 256 bits gives 32 and 521
                // bits gives ceil(65.125) = 66.
                int octets = (int)Math.ceil((double)(ecKey.getParams().getCurve().getField().getFieldSize()) / 8.0);
                sigBytes = KeyBytes.truncateSignature(sigBytes, octets);
            }

            return sigBytes;
        }
        catch (Exception e)
        {
            // Any exception is logged and turned into a null result, so callers must check for
            // null.
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * Verifies a signature over the given data.
     */
    boolean verify(byte[] data, byte[] sigBytes, int digest) throws Exception
    {
        // The certificate's public key is used here, and exceptions propagate to the caller,
        // unlike in sign.
        PublicKey pubKey = this.certificate.getPublicKey();
        SignatureEngine sig = new SignatureEngine(this.getSignatureAlgorithm(digest));
        sig.initVerify(pubKey);
        sig.update(data);

        byte[] verifySig;
        // DSA and EC signatures go through KeyBytes.convertSignature before checking, the
        // counterpart of the DSA/EC branch in sign; RSA signature bytes are checked unchanged.
        if (pubKey instanceof DSAPublicKey || pubKey instanceof ECPublicKey)
        {
            verifySig = KeyBytes.convertSignature(sigBytes);
        }
        else
        {
            verifySig = sigBytes;
        }

        return sig.verify(verifySig);
    }

    /**
     * Serializes the public key as an XML string fragment.
     */
    String getPublicKeyXml()
    {
        PublicKey pubKey = this.certificate.getPublicKey();
        // DSA keys become a DSAKeyValue fragment, EC keys yield null, and any other key type is
        // cast to RSAPublicKey.
        if (pubKey instanceof DSAPublicKey)
        {
            return CertificateKey.toXmlString((DSAPublicKey)pubKey);
        }
        else if (pubKey instanceof ECPublicKey)
        {
            return null;
        }
        else
        {
            return CertificateKey.toXmlString((RSAPublicKey)pubKey);
        }
    }

    /**
     * Returns the DER-encoded certificate bytes.
     */
    byte[] getEncoded() throws Exception
    {
        return this.certificate.getEncoded();
    }

    /**
     * Returns the issuer distinguished name string.
     */
    String getIssuerName()
    {
        return this.certificate.getIssuerDN().toString();
    }

    /**
     * Returns the serial number of the certificate.
     */
    String getSerialNumber()
    {
        return this.certificate.getSerialNumber().toString();
    }

    /**
     * Returns the underlying X509Certificate instance.
     */
    X509Certificate getCertificate()
    {
        return this.certificate;
    }

    /**
     * Determines the key type (1 = DSA, 2 = RSA, 3 = EC) from the public key.
     */
    int getKeyType()
    {
        // Any key that is neither DSA nor EC counts as 2, which getKeyAlgorithmName maps to "RSA".
        PublicKey pubKey = this.certificate.getPublicKey();
        if (pubKey instanceof DSAPublicKey)
        {
            return 1;
        }
        if (pubKey instanceof ECPublicKey)
        {
            return 3;
        }
        return 2;
    }

    /**
     * Computes the hash of the input data with SHA-1, SHA-256 or MD5.
     */
    static byte[] hash(byte[] input, int digest)
    {
        // Stays null if the digester throws, because the exception is swallowed; callers see null
        // rather than an error.
        byte[] hashVal = null;
        try
        {
            String digestName = CertificateKey.getDigestName(digest);
            hashVal = new Digester(digestName).digest(input);
        }
        catch (Exception e) {}
        return hashVal;
    }

    /**
     * Computes the hash of the input stream content with SHA-1, SHA-256 or MD5.
     */
    static byte[] hashStream(com.belvovio.viewer.internal.core.engine.shapes.system.base.io.OutputStream2 stream, int digest)
    {
        byte[] hashVal = null;
        try
        {
            // Reads the whole stream into one array sized by getLength, cast to int, then hashes
            // it in a single call.
            byte[] data = new byte[(int)stream.getLength()];
            stream.read(data, 0, (int)stream.getLength());
            String digestName = CertificateKey.getDigestName(digest);
            hashVal = new Digester(digestName).digest(data);
        }
        catch (Exception e) {}
        return hashVal;
    }

    /**
     * Maps a digest code to its algorithm name string.
     */
    private static String getDigestName(int digest)
    {
        String name;
        // Unknown codes fall back to SHA1, e.g. 0 or 4 hash the same way as code 1.
        switch (digest)
        {
            case 2:
                name = "SHA256";
                break;
            case 1:
                name = "SHA1";
                break;
            case 3:
                name = "MD5";
                break;
            default:
                name = "SHA1";
                break;
        }
        return name;
    }

    /**
     * Maps a key type code to its algorithm name string.
     */
    private static String getKeyAlgorithmName(int keyType)
    {
        switch (keyType)
        {
            case 1:
                return "DSA";
            case 2:
                return "RSA";
            case 3:
                return "ECDSA";
            // Unknown codes map to RSA, matching the fallback in getKeyType.
            default:
                return "RSA";
        }
    }

    /**
     * Builds the full signature algorithm string from digest and key type.
     */
    private String getSignatureAlgorithm(int digest)
    {
        // Concatenation gives names such as "SHA1withDSA" or "MD5withECDSA"; getKeyType only
        // returns 1, 2 or 3, so the default branch of getKeyAlgorithmName is not reached from
        // here.
        return CertificateKey.getDigestName(digest) + "with" + CertificateKey.getKeyAlgorithmName(this.getKeyType());
    }

    /**
     * Converts an RSA public key to its XML string representation.
     */
    private static String toXmlString(RSAPublicKey pubKey)
    {
        try
        {
            StringBuffer xml = new StringBuffer(1024);
            xml.append("<RSAKeyValue>");
            xml.append("<Modulus>");
            // BigInteger.toByteArray is two's complement and may carry a leading sign byte, so the
            // value passes through KeyBytes.stripLeadingZero before Base64 encoding.
            xml.append(UnitConverter.base64Encode(KeyBytes.stripLeadingZero(pubKey.getModulus().toByteArray())));
            xml.append("</Modulus>");
            xml.append("<Exponent>");
            xml.append(UnitConverter.base64Encode(KeyBytes.stripLeadingZero(pubKey.getPublicExponent().toByteArray())));
            xml.append("</Exponent>");
            xml.append("</RSAKeyValue>");
            // Removes spaces, tabs and line breaks so the fragment is one unbroken string.
            return xml.toString().replaceAll("[ \t\n\r]", "");
        }
        catch (Exception e)
        {
            // Errors print to System.err and return null; the DSA variant logs through DebugLog
            // instead.
            System.err.println(e);
            return null;
        }
    }

    /**
     * Converts a DSA public key to its XML string representation.
     */
    private static String toXmlString(DSAPublicKey pubKey)
    {
        try
        {
            StringBuffer xml = new StringBuffer(1024);
            DSAParams params = pubKey.getParams();
            xml.append("<DSAKeyValue>");
            xml.append("<P>");
            xml.append(UnitConverter.base64Encode(KeyBytes.stripLeadingZero(params.getP().toByteArray())));
            xml.append("</P>");
            xml.append("<Q>");
            xml.append(UnitConverter.base64Encode(KeyBytes.stripLeadingZero(params.getQ().toByteArray())));
            xml.append("</Q>");
            xml.append("<G>");
            xml.append(UnitConverter.base64Encode(KeyBytes.stripLeadingZero(params.getG().toByteArray())));
            xml.append("</G>");
            xml.append("<Y>");
            xml.append(UnitConverter.base64Encode(KeyBytes.stripLeadingZero(pubKey.getY().toByteArray())));
            xml.append("</Y>");
            xml.append("</DSAKeyValue>");
            return xml.toString().replaceAll("[ \t\n\r]", "");
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            return null;
        }
    }
}
